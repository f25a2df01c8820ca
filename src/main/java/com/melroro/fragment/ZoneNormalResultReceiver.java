package com.melroro.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melroro.R;

/**
 * Shows a toast for the broadcast's result code. OK shows the btn_zone_normal text, canceled shows
 * the et_pass text, and other codes show nothing. It unregisters at its report.
 */
class ZoneNormalResultReceiver extends BroadcastReceiver {

    final DeviceFragment fragment;

    ZoneNormalResultReceiver(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(context, R.string.btn_zone_normal,
                        Toast.LENGTH_SHORT).show();
                break;
            case Activity.RESULT_CANCELED:
                Toast.makeText(context, R.string.et_pass,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
