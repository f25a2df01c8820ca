/*
 * Click listener for the message form's back button. It only dismisses the dialog it was given, so
 * nothing is sent.
 */
package com.melroro.fragment;

import android.app.Dialog;
import android.view.View;

class MessageCancelClickListener implements View.OnClickListener {

    final DeviceFragment fragment;
    final Dialog msgDialog;

    MessageCancelClickListener(final DeviceFragment fragment, Dialog msgDialog) {
        this.fragment = fragment;
        this.msgDialog = msgDialog;
    }

    public void onClick(View v) {

        msgDialog.dismiss();
    }
}
