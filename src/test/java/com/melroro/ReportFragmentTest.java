/*
 * Drives the Report screen, list entry 2, and checks that each alarm button sends its code with
 * the chosen status. It also checks that the hear action sends a bare code and that each report
 * shows exactly one toast.
 */
package com.melroro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest extends ScreenTest {

    @Test
    public void everyAlarmButtonSendsItsCodeAndChoice() {
        // Status positions alternate between 0 and 1 across the buttons, sending values 1 and 2,
        // so both choices are covered.
        start(2);
        int[] buttons = {R.id.btn_power_alarm, R.id.btn_speaker_alarm, R.id.btn_listen,
                R.id.btn_listen_status, R.id.btn_sim_alarm, R.id.btn_deliver_alarm};
        String[] expected = {"*1234*35#1#", "*1234*36#2#", "*1234*39#1#", "*1234*40#2#",
                "*1234*43#1#", "*1234*44#2#"};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            choose(R.id.status_menu, i % 2);
            assertEquals(expected[i], sendAndConfirm());
        }
    }

    @Test
    public void hearSendsWithoutStatus() {
        start(2);
        tap(R.id.btn_listen);
        // The hear button sits inside the listen dialog and skips the status step; after Yes it
        // sends the bare code 71.
        press(R.id.btn_hear);
        press(R.id.btn_yes);
        assertEquals("*1234*71#", lastSms());
    }

    @Test
    public void reportsShowOneToastEachAlsoAfterLeaving() throws Exception {
        start(2);
        // Uses the power alarm and leaves for the Home screen before the final delivery report.
        assertOneToastPerReport(() -> {
            tap(R.id.btn_power_alarm);
            sendAndConfirm();
        }, 0);
    }
}
