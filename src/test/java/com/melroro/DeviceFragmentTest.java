/*
 * Drives the device screen, list entry 1, through the ScreenTest helpers with the saved password
 * 1234. Each case checks the exact SMS text that a dialog sends, shaped *password*code#value#, or
 * checks that bad input shows its own toast and sends nothing. The last case fires the sent and
 * delivery reports and checks their toasts, including after switching screens.
 */
package com.melroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest extends ScreenTest {

    @Before
    public void openDevice() {
        start(1);
    }

    /**
     * The null check relies on start() clearing the last sent SMS, so this helper only proves a
     * refusal while no send has yet succeeded in the test.
     */
    private void assertRefused(int toast) {
        press(R.id.btn_send);
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    /**
     * Opens the wired or wireless group, then one of its settings, picks a zone by spinner
     * position and checks one radio button. It then sends and confirms. The expected texts in the
     * tests record what each combination sends, for example wireless status with position 1 and
     * rb_delay gives *1234*28#12#.
     */
    private String zone(int group, int setting, int zone, int radio) {
        tap(group);
        press(setting);
        choose(R.id.zones_menu, zone);
        ((RadioButton) dialog().findViewById(radio)).setChecked(true);
        return sendAndConfirm();
    }

    @Test
    public void memorySlotsInsertShowAndDelete() {
        tap(R.id.btn_call);
        // The empty slot and the values 1 and 21 are each refused with the same toast, while 5 is
        // accepted below.
        for (String slot : new String[]{"", "1", "21"}) {
            type(R.id.et_storageNumber, slot);
            assertRefused(R.string.enter_correct_storage);
        }
        type(R.id.et_storageNumber, "5");
        // A valid slot with no phone number gives a different toast, so the slot is checked before
        // the number.
        assertRefused(R.string.enter_number);
        type(R.id.et_number, "09350000000");
        assertEquals("*1234*5#09350000000#", sendAndConfirm());

        tap(R.id.btn_call);
        type(R.id.et_storageNumber, "5");
        // Spinner position 1 hides the number field and sends only the slot, *1234*5#. Position 2
        // sends the slot with an empty trailing value, *1234*5##.
        choose(R.id.input_number, 1);
        // Lets the spinner's posted selection callback run, because the field is hidden there and
        // not by setSelection itself.
        idle();
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.et_number).getVisibility());
        assertEquals("*1234*5#", sendAndConfirm());

        tap(R.id.btn_call);
        type(R.id.et_storageNumber, "5");
        choose(R.id.input_number, 2);
        assertEquals("*1234*5##", sendAndConfirm());
    }

    @Test
    public void priorityAndOperator() {
        tap(R.id.btn_priority);
        choose(R.id.status_menu, 1);
        // Status position 1 sends 2 and the default position sends 1. The second tap reopens the
        // dialog with its default, which shows it starts fresh each time.
        assertEquals("*1234*42#2#", sendAndConfirm());
        tap(R.id.btn_priority);
        assertEquals("*1234*42#1#", sendAndConfirm());
        tap(R.id.btn_operator);
        assertEquals("*1234*45#1#", sendAndConfirm());
        tap(R.id.btn_operator);
        choose(R.id.status_menu, 1);
        assertEquals("*1234*45#2#", sendAndConfirm());
    }

    @Test
    public void passwordAndRemoteRejectBadInput() {
        tap(R.id.btn_device_pass);
        // A two-digit password is refused. The four-digit 5678 below is accepted with code 49.
        type(R.id.et_device_pass, "12");
        assertRefused(R.string.enter_correct_pass);

        tap(R.id.btn_remote);
        // The empty value, 0 and 10 are each refused. The value 3 goes out as *1234*30#3#.
        for (String remote : new String[]{"", "0", "10"}) {
            type(R.id.et_remoteNumber, remote);
            assertRefused(R.string.enter_correct_remote);
        }
        type(R.id.et_remoteNumber, "3");
        assertEquals("*1234*30#3#", sendAndConfirm());

        // The password dialog is on top again.
        type(R.id.et_device_pass, "5678");
        // dialog() returns the newest dialog still showing, so once the remote dialog closes after
        // its send, the password field is found again.
        assertEquals("*1234*49#5678#", sendAndConfirm());
    }

    @Test
    public void wirelessZones() {
        assertEquals("*1234*28#12#", zone(R.id.btn_zone_wireless, R.id.btn_zone_status, 1, R.id.rb_delay));
        assertEquals("*1234*27#22#", zone(R.id.btn_zone_wireless, R.id.btn_zone_ding, 0, R.id.rb_deactiv));
        assertEquals("*1234*29#31#", zone(R.id.btn_zone_wireless, R.id.btn_zone_time, 2, R.id.rb_active2));
    }

    @Test
    public void wiredZonesAndZoneNormalDelivery() throws Exception {
        // In the wired group, status, ding, time and normal send codes 22, 21, 24 and 26, where
        // the wireless group uses 28, 27 and 29.
        assertEquals("*1234*22#11#", zone(R.id.btn_zone_wire, R.id.btn_zone_status, 1, R.id.rb_normal));
        assertEquals("*1234*21#22#", zone(R.id.btn_zone_wire, R.id.btn_zone_ding, 0, R.id.rb_deactiv));
        assertEquals("*1234*24#31#", zone(R.id.btn_zone_wire, R.id.btn_zone_time, 3, R.id.rb_active));
        assertEquals("*1234*26#41#", zone(R.id.btn_zone_wire, R.id.btn_zone_normal, 5, R.id.rb_active));
        // Leaves for the Home screen before the delivery report. showedToast checks every toast
        // shown, not only the latest, so this proves the report's toast still carried the
        // zone-normal text.
        switchTo(0);
        report(true);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.btn_zone_normal)));
    }

    @Test
    public void triggerMessages() {
        tap(R.id.btn_msg);
        // A 38-character text is refused with toast c1. The padded " door open " then goes out
        // trimmed, under code 73.
        type(R.id.et_msg, "12345678901234567890123456789012345678");
        assertRefused(R.string.c1);
        type(R.id.et_msg, " door open ");
        assertEquals("*1234*73#door open#", sendAndConfirm());
        tap(R.id.btn_msg);
        // Status position 1 switches the message command from 73 to 74.
        choose(R.id.status_menu, 1);
        type(R.id.et_msg, "window");
        assertEquals("*1234*74#window#", sendAndConfirm());
        tap(R.id.btn_msg);
        // Back closes the message dialog without sending, and no other dialog is left showing.
        press(R.id.btn_back);
        assertNull(dialog());
    }

    @Test
    public void reportsShowOneToastEachAlsoAfterLeaving() throws Exception {
        // Uses a wired status command and returns to the Home screen, position 0, before the final
        // delivery report.
        assertOneToastPerReport(() -> zone(R.id.btn_zone_wire, R.id.btn_zone_status, 1, R.id.rb_normal), 0);
    }
}
