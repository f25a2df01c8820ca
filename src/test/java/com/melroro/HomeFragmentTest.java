/*
 * Drives the Home screen, list entry 0, with the saved panel 09121234567 and password 1234. It
 * covers the top-up code dialog, which checks input and keeps its dialog open until a confirmed
 * send. It also covers the yes/no commands, the panel on/off/half command and the output command.
 * Each case asserts the exact SMS text, and some also assert its destination and the toasts shown
 * by the sent and delivery reports.
 */
package com.melroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ScreenTest {

    @Before
    public void openHome() {
        start(0);
    }

    @Test
    public void chargeRejectsBadCodesAndSendsAfterConfirmation() throws Exception {
        // Checks two refusals: an empty code shows enter_correct_code, and a 21-digit code shows a
        // second toast, counted here because its text is not checked.
        tap(R.id.btn_charge);
        Dialog charge = dialog();
        press(R.id.btn_send);
        assertEquals(activity.getString(R.string.enter_correct_code), ShadowToast.getTextOfLatestToast());
        type(R.id.charge_code, "123456789012345678901");
        press(R.id.btn_send);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // Surrounding spaces are trimmed before sending, so the text carries 5678.
        type(R.id.charge_code, " 5678 ");
        press(R.id.btn_send);
        Dialog sure = dialog();
        // No closes only the confirmation; the code dialog stays open and nothing is sent.
        press(R.id.btn_no);
        assertFalse(sure.isShowing());
        assertTrue(charge.isShowing());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // Goes to the stored phone, and a confirmed send also closes the code dialog.
        assertEquals("*1234*50#5678#", sendAndConfirm());
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("09121234567", sent.getDestinationAddress());
        assertFalse(charge.isShowing());

        // The sent report with OK shows sms_sent, and the delivery report shows delivered.
        report(false);
        assertEquals(activity.getString(R.string.sms_sent), ShadowToast.getTextOfLatestToast());
        report(true);
        assertEquals(activity.getString(R.string.delivered), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inquiryAndStopDialingSendOnYesOnly() {
        // Inquiry and stop-dialing open a yes/no dialog directly, with no send step. They send a
        // bare code, 72 or 70, with no value.
        tap(R.id.btn_inquiry);
        press(R.id.btn_no);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        tap(R.id.btn_inquiry);
        press(R.id.btn_yes);
        assertEquals("*1234*72#", lastSms());
        tap(R.id.btn_stop_dialing);
        press(R.id.btn_yes);
        assertEquals("*1234*70#", lastSms());
    }

    @Test
    public void panelOnOffAndHalf() {
        // Status positions 0, 1 and 2 send 61, 60 and 62. Alarm_on1 sends the same 61 and 60 as
        // its on and off codes.
        String[] expected = {"*1234*61#", "*1234*60#", "*1234*62#"};
        for (int i = 0; i < expected.length; i++) {
            tap(R.id.btn_device);
            choose(R.id.status_menu, i);
            assertEquals(expected[i], sendAndConfirm());
        }
    }

    @Test
    public void outputsSendNumberThenStatus() {
        // The output digit comes first and equals the spinner position plus one: position 2 with
        // status 0 gives 31, and position 4 with status 2 gives 52.
        tap(R.id.btn_output);
        choose(R.id.outputs_menu, 2);
        choose(R.id.status_menu, 0);
        assertEquals("*1234*48#31#", sendAndConfirm());
        tap(R.id.btn_output);
        choose(R.id.outputs_menu, 4);
        choose(R.id.status_menu, 2);
        assertEquals("*1234*48#52#", sendAndConfirm());
    }

    @Test
    public void reportsShowOneToastEachAlsoAfterLeaving() throws Exception {
        // Sends an inquiry and leaves for list entry 1, the Device screen, before the last
        // delivery report.
        assertOneToastPerReport(() -> {
            tap(R.id.btn_inquiry);
            press(R.id.btn_yes);
        }, 1);
    }
}
