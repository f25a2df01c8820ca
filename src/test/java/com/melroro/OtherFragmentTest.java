/*
 * Drives the Other screen, list entry 3, with password 1234. It first checks the text each setting
 * sends for each status position. It then saves the two on/off schedules through the timing dialog
 * and reads the AlarmManager shadow for daily repeating alarms. Firing an alarm's PendingIntent
 * runs Alarm_on1, so the SMS sent, or its absence, shows whether the schedule's saved switch is
 * on.
 */
package com.melroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.telephony.SmsManager;
import android.widget.Switch;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherFragmentTest extends ScreenTest {

    @Before
    public void openOther() {
        start(3);
    }

    @Test
    public void everySettingSendsItsCommand() {
        // Each row holds a button, a status position and the expected text. Most positions send
        // position plus one, but ding type at position 2 sends 32.
        Object[][] cases = {
                {R.id.btn_boil_type, 0, "*1234*41#1#"}, {R.id.btn_boil_type, 1, "*1234*41#2#"},
                {R.id.btn_sms_lang, 0, "*1234*46#1#"}, {R.id.btn_sms_lang, 1, "*1234*46#2#"},
                {R.id.btn_alarm_time, 0, "*1234*34#1#"}, {R.id.btn_alarm_time, 1, "*1234*34#2#"},
                {R.id.btn_single_alarm, 0, "*1234*33#1#"}, {R.id.btn_single_alarm, 1, "*1234*33#2#"},
                {R.id.btn_out_relay, 0, "*1234*32#1#"}, {R.id.btn_out_relay, 1, "*1234*32#2#"},
                {R.id.btn_out_relay, 2, "*1234*32#3#"}, {R.id.btn_ding_type, 0, "*1234*31#1#"},
                {R.id.btn_ding_type, 1, "*1234*31#2#"}, {R.id.btn_ding_type, 2, "*1234*31#32#"},
                {R.id.btn_enter_time, 0, "*1234*38#1#"}, {R.id.btn_exit_time, 1, "*1234*37#2#"}};
        for (Object[] c : cases) {
            tap((Integer) c[0]);
            choose(R.id.status_menu, (Integer) c[1]);
            assertEquals(c[2], sendAndConfirm());
        }
    }

    /**
     * Sets both time pickers and the auto-send switch in the schedule dialog. Saving with
     * btn_send_timing then leaves a dialog that btn_b closes.
     */
    private void schedule(int which, int onHour, int onMinute, int offHour, int offMinute, boolean auto) {
        tap(R.id.btn_timing);
        press(which);
        ((TimePicker) dialog().findViewById(R.id.tp_on)).setHour(onHour);
        ((TimePicker) dialog().findViewById(R.id.tp_on)).setMinute(onMinute);
        ((TimePicker) dialog().findViewById(R.id.tp_off)).setHour(offHour);
        ((TimePicker) dialog().findViewById(R.id.tp_off)).setMinute(offMinute);
        ((Switch) dialog().findViewById(R.id.send_auto)).setChecked(auto);
        press(R.id.btn_send_timing);
        press(R.id.btn_b);
    }

    /**
     * Picks today at hour:minute with seconds and milliseconds set to 0, or tomorrow when that
     * moment is now or already past. For example, at 08:00 next(7, 30) is tomorrow 07:30 and
     * next(22, 15) is today 22:15.
     */
    private static long next(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis())
            at.add(Calendar.DATE, 1);
        return at.getTimeInMillis();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Matches both the trigger time and a one-day interval, so the alarm must be a daily repeating
     * alarm at exactly the time next() gives. It throws when none matches.
     */
    private ScheduledAlarm alarmAt(long time) {
        for (ScheduledAlarm alarm : alarms())
            if (alarm.triggerAtTime == time && alarm.interval == AlarmManager.INTERVAL_DAY)
                return alarm;
        throw new AssertionError("no daily alarm at " + time);
    }

    private String fire(ScheduledAlarm alarm) throws Exception {
        // Clearing first lets a null result mean this alarm sent nothing, instead of showing an
        // earlier SMS.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        alarm.operation.send();
        // Lets the broadcast reach Alarm_on1 on the main looper before the result is read.
        idle();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null ? null : lastSms();
    }

    @Test
    public void bothSchedulesSwitchThePanelOnAndOffDaily() throws Exception {
        // Saves schedule 1 with the switch on. Firing its on alarm sends 61 and its off alarm
        // sends 60, each followed by its own toast.
        schedule(R.id.btn_1st, 7, 30, 22, 15, true);
        ScheduledAlarm on1 = alarmAt(next(7, 30));
        ScheduledAlarm off1 = alarmAt(next(22, 15));
        assertEquals("*1234*61#", fire(on1));
        // The number comes from SharedPreference2, where Alarm_on1 reads key "1" for schedule 1,
        // and it matches the saved panel phone.
        assertEquals("09121234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(activity.getString(R.string.sms_on_send), ShadowToast.getTextOfLatestToast());
        assertEquals("*1234*60#", fire(off1));
        assertEquals(activity.getString(R.string.sms_off_send), ShadowToast.getTextOfLatestToast());

        // An on time already past today and an off time still to come today.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For example, at 14:xx the on time is 13:00, which next() moves to tomorrow, and the off
        // time is 15:00 today.
        schedule(R.id.btn_2nd, (hour + 23) % 24, 0, (hour + 1) % 24, 0, true);
        // Four alarms means schedule 2 adds its own pair next to schedule 1's instead of replacing
        // them.
        assertEquals(4, alarms().size());
        assertEquals("*1234*61#", fire(alarmAt(next((hour + 23) % 24, 0))));
        assertEquals("*1234*60#", fire(alarmAt(next((hour + 1) % 24, 0))));
        assertTrue(alarms().containsAll(List.of(on1, off1)));
    }

    @Test
    public void switchedOffScheduleSendsNothingAndReopensOff() throws Exception {
        // Reopening schedule 1 shows its saved switch as on. Back then closes it without saving.
        schedule(R.id.btn_1st, 7, 30, 22, 15, true);
        tap(R.id.btn_timing);
        press(R.id.btn_1st);
        assertTrue(((Switch) dialog().findViewById(R.id.send_auto)).isChecked());
        press(R.id.btn_back_timing);
        press(R.id.btn_b);

        // Saving again with the switch off still leaves two alarms, so the pair is replaced and
        // not added to. Each alarm now sends nothing, because Alarm_on1 returns unless the stored
        // switch is "enable".
        schedule(R.id.btn_1st, 7, 30, 22, 15, false);
        assertEquals(2, alarms().size());
        assertNull(fire(alarmAt(next(7, 30))));
        assertNull(fire(alarmAt(next(22, 15))));
    }

    @Test
    public void reportsShowOneToastEachAlsoAfterLeaving() throws Exception {
        // Sends the boil-type setting at its default status and leaves for the Home screen before
        // the last delivery report.
        assertOneToastPerReport(() -> {
            tap(R.id.btn_boil_type);
            sendAndConfirm();
        }, 0);
    }
}
