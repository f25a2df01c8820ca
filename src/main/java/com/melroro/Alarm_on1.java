package com.melroro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

/**
 * Fires at a schedule's on or off time. While that schedule's switch is stored as "enable" it
 * sends the panel on (61) or off (60) command to the schedule's stored number. Schedule "1" keeps
 * its number, password and switch under keys "1", "2" and "3"; schedule "2" under "4", "5" and "6".
 */
public class Alarm_on1 extends BroadcastReceiver {

    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_CODE = "code";
    public static final String CODE_ON = "61";
    public static final String CODE_OFF = "60";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreference2 sh = new SharedPreference2();
        int first = (Integer.parseInt(intent.getStringExtra(EXTRA_INDEX)) - 1) * 3 + 1;
        if (!"enable".equals(sh.getValue(context, String.valueOf(first + 2))))
            return;
        String code = intent.getStringExtra(EXTRA_CODE);
        String sms = "*" + sh.getValue(context, String.valueOf(first + 1)) + "*" + code + "#";
        SmsManager.getDefault().sendTextMessage(sh.getValue(context, String.valueOf(first)), null, sms, null, null);
        Toast.makeText(context, CODE_ON.equals(code) ? R.string.sms_on_send : R.string.sms_off_send,
                Toast.LENGTH_LONG).show();
    }
}
