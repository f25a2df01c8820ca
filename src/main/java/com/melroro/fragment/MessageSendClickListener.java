/*
 * Send handler for the message form. It reads the fragment's spinner and text field, builds the
 * command into fragment.sms, and asks the fragment to confirm it.
 */
package com.melroro.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.melroro.R;
import com.melroro.actionscontentview.ExamplesActivity;

class MessageSendClickListener implements View.OnClickListener {

    final DeviceFragment fragment;
    final Dialog msgDialog;

    MessageSendClickListener(final DeviceFragment fragment, Dialog msgDialog) {
        this.fragment = fragment;
        this.msgDialog = msgDialog;
    }

    public void onClick(View v) {

        fragment.device_menu = fragment.deviceMenu.getSelectedItem().toString();

        String status;

        // The label that matches auto_send_failed gives code 73, and any other label gives 74.
        if (fragment.device_menu.equals(fragment.getResources().getString(R.string.auto_send_failed)))
            status = "73";
        else
            status = "74";

        String txt = fragment.msg.getText().toString().trim();

        // Trimmed text of up to 37 characters is accepted. For example, hello with the second
        // label gives *1234*74#hello#. Longer text shows the c1 toast instead.
        if (txt.length() <= 37) {
            fragment.sms = "*" + ExamplesActivity.pass + "*" + status + "#" + txt + "#";

            fragment.sure_dialog(msgDialog);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.c1, Toast.LENGTH_LONG).show();
        }
    }
}
