package com.melroro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.melroro.actionscontentview.ExamplesActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Starts ExamplesActivity with a saved panel and drives its screens and dialogs. */
public abstract class ScreenTest {

    protected ExamplesActivity activity;

    /** Saves phone 09121234567 and pass 1234, starts the app and opens list entry screen. */
    protected void start(int screen) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phone", "09121234567").putString("pass", "1234").commit();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        activity = Robolectric.buildActivity(ExamplesActivity.class).setup().get();
        switchTo(screen);
    }

    /** Opens list entry screen in place of the shown one. */
    protected void switchTo(int screen) {
        ListView actions = (ListView) activity.findViewById(R.id.actions);
        actions.performItemClick(null, screen, screen);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the screen. */
    protected void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The newest dialog still on screen. */
    protected static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
    }

    /** Taps a button of the newest dialog. */
    protected static void press(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    protected static void choose(int spinnerId, int position) {
        ((Spinner) dialog().findViewById(spinnerId)).setSelection(position);
    }

    protected static void type(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    /** Taps send, then Yes on the confirmation, and returns the SMS text that went out. */
    protected static String sendAndConfirm() {
        press(R.id.btn_send);
        press(R.id.btn_yes);
        return lastSms();
    }

    protected static String lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    /** Fires the last SMS's sent or delivery report with OK and returns how many toasts it showed. */
    protected static int report(boolean delivered) throws Exception {
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        int before = ShadowToast.shownToastCount();
        (delivered ? sent.getDeliveryIntent() : sent.getSentIntent()).send(Activity.RESULT_OK);
        idle();
        return ShadowToast.shownToastCount() - before;
    }

    /**
     * Sends twice with send, firing both reports each time, and opens screen other before the last
     * delivery report: every report shows one toast.
     */
    protected void assertOneToastPerReport(Runnable send, int other) throws Exception {
        for (int i = 0; i < 2; i++) {
            send.run();
            assertEquals(1, report(false));
            if (i == 1)
                switchTo(other);
            assertEquals(1, report(true));
        }
    }
}
