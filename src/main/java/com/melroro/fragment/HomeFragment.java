/*
 * Builds a home screen whose buttons open dialogs that compose command strings and text them to
 * ExamplesActivity.phoneNo, each string starting with "*" followed by ExamplesActivity.pass. The
 * charge, device and output dialogs write their string into the shared field sms and then call
 * sure_dialog, which asks for confirmation before sending and closing both dialogs. The inquiry
 * and stop-dialing dialogs send a fixed string as soon as yes is tapped, with no second
 * confirmation. Every send goes through sendSMS, which registers result receivers and then hands
 * the message to SmsManager.
 */
package com.melroro.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melroro.R;
import com.melroro.actionscontentview.ExamplesActivity;

public class HomeFragment extends Fragment {
    public static final String TAG = HomeFragment.class.getSimpleName();

    private static final String HOME_SCHEME = "settings";
    private static final String HOME_AUTHORITY = "home";
    public static final Uri HOME_URI = new Uri.Builder().scheme(HOME_SCHEME)
            .authority(HOME_AUTHORITY).build();
    /**
     * sms is shared state: the charge, device and output send handlers overwrite it, and
     * sure_dialog reads it only when yes is tapped, so it holds whatever the last send button
     * produced.
     */
    String sms, outputs_menu, device_menu, output_status;
    /**
     * Reassigned each time a charge dialog opens, so it always points to the text field of the
     * newest charge dialog.
     */
    TextView charge_code;
    /**
     * Each spinner field is rebound whenever its dialog is opened, and the send handler reads the
     * current selection from it.
     */
    Spinner outputsMenu, deviceMenu, outputStatus;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.home, container, false);

        v.findViewById(R.id.btn_charge).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // A new dialog is built on every tap, so no input carries over from an
                        // earlier opening.
                        final Dialog charge_dialog = new Dialog(getActivity());
                        charge_dialog.setContentView(R.layout.charge_dialog);
                        charge_dialog.setTitle(R.string.title_charge);
                        charge_code = (TextView) charge_dialog
                                .findViewById(R.id.charge_code);
                        Button btn_send = (Button) charge_dialog
                                .findViewById(R.id.btn_send);
                        Button btn_back = (Button) charge_dialog
                                .findViewById(R.id.btn_back);
                        btn_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String code = charge_code.getText().toString()
                                        .trim();
                                // The trimmed code must be 1 to 20 characters long. An empty or
                                // blank entry, or one of 21 or more characters, only shows a toast
                                // and leaves the dialog open.
                                if (code.length() <= 20 && code.length() != 0) {
                                    // With pass "1234" and code "987", sms becomes
                                    // "*1234*50#987#".
                                    sms = "*" + ExamplesActivity.pass
                                            + "*50#" + code + "#";
                                    // The charge dialog is passed in so that a confirmed send can
                                    // close it together with the confirmation dialog.
                                    sure_dialog(charge_dialog);
                                } else
                                    Toast.makeText(getActivity(),
                                            R.string.enter_correct_code,
                                            Toast.LENGTH_LONG).show();
                            }
                        });
                        btn_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                charge_dialog.dismiss();
                            }
                        });
                        charge_dialog.show();
                    }
                });

        v.findViewById(R.id.btn_inquiry).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        final Dialog inquiry_dialog = new Dialog(getActivity());
                        inquiry_dialog.setContentView(R.layout.inquiry_dialog);
                        inquiry_dialog.setTitle(R.string.title_inquiry);
                        Button btn_yes = (Button) inquiry_dialog
                                .findViewById(R.id.btn_yes);
                        Button btn_no = (Button) inquiry_dialog
                                .findViewById(R.id.btn_no);
                        btn_yes.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This local sms shadows the field, so an inquiry never changes a
                                // pending charge, device or output command.
                                String sms = "*" + ExamplesActivity.pass
                                        + "*72#";
                                sendSMS(ExamplesActivity.phoneNo, sms);
                                inquiry_dialog.dismiss();
                            }
                        });
                        btn_no.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                inquiry_dialog.dismiss();
                            }
                        });
                        inquiry_dialog.show();
                    }
                });

        v.findViewById(R.id.btn_stop_dialing).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Reuses the inquiry layout with its yes and no buttons, and only the
                        // title differs.
                        final Dialog inquiry_dialog = new Dialog(getActivity());
                        inquiry_dialog.setContentView(R.layout.inquiry_dialog);
                        inquiry_dialog.setTitle(R.string.btn_stop_dialing);
                        Button btn_yes = (Button) inquiry_dialog
                                .findViewById(R.id.btn_yes);
                        Button btn_no = (Button) inquiry_dialog
                                .findViewById(R.id.btn_no);
                        btn_yes.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With pass "1234" this sends "*1234*70#" immediately after yes.
                                String sms = "*" + ExamplesActivity.pass
                                        + "*70#";
                                sendSMS(ExamplesActivity.phoneNo, sms);
                                inquiry_dialog.dismiss();
                            }
                        });
                        btn_no.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                inquiry_dialog.dismiss();
                            }
                        });
                        inquiry_dialog.show();
                    }
                });

        v.findViewById(R.id.btn_device).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        final Dialog device_dialog = new Dialog(getActivity());
                        device_dialog.setContentView(R.layout.device_dialog);
                        device_dialog.setTitle(R.string.title_device);
                        Button btn_send = (Button) device_dialog
                                .findViewById(R.id.btn_send);
                        Button btn_back = (Button) device_dialog
                                .findViewById(R.id.btn_back);
                        // The spinner id status_menu also names the output dialog's status
                        // spinner, because each dialog looks it up in its own layout.
                        deviceMenu = (Spinner) device_dialog
                                .findViewById(R.id.status_menu);
                        btn_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                device_menu = deviceMenu.getSelectedItem()
                                        .toString();
                                String status;
                                // The selection is matched against localized resource strings. Any
                                // item that is neither the on text nor the off text falls through
                                // to "62".
                                if (device_menu
                                        .equals(getResources().getString(R.string.on)))
                                    status = "61";
                                else if (device_menu.equals(getResources().getString(R.string.off)))
                                    status = "60";
                                else
                                    status = "62";

                                // With pass "1234" and the off item selected, sms becomes
                                // "*1234*60#".
                                sms = "*" + ExamplesActivity.pass + "*" + status
                                        + "#";
                                sure_dialog(device_dialog);
                            }
                        });
                        btn_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                device_dialog.dismiss();
                            }
                        });
                        device_dialog.show();

                    }
                });

        v.findViewById(R.id.btn_output).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        final Dialog output_dialog = new Dialog(getActivity());
                        output_dialog.setContentView(R.layout.output_dialog);
                        output_dialog.setTitle(R.string.title_output);
                        final Button btn_send = (Button) output_dialog
                                .findViewById(R.id.btn_send);
                        Button btn_back = (Button) output_dialog
                                .findViewById(R.id.btn_back);
                        outputsMenu = (Spinner) output_dialog
                                .findViewById(R.id.outputs_menu);
                        outputStatus = (Spinner) output_dialog
                                .findViewById(R.id.status_menu);
                        btn_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                outputs_menu = outputsMenu.getSelectedItem()
                                        .toString();
                                output_status = outputStatus.getSelectedItem()
                                        .toString();

                                String onumber;
                                // Only the first four output labels are matched by name. Every
                                // other selection maps to "5".
                                if (outputs_menu.equals(getResources().getString(R.string.output1)))
                                    onumber = "1";
                                else if (outputs_menu.equals(getResources().getString(R.string.output2)))
                                    onumber = "2";
                                else if (outputs_menu.equals(getResources().getString(R.string.output3)))
                                    onumber = "3";
                                else if (outputs_menu.equals(getResources().getString(R.string.output4)))
                                    onumber = "4";
                                else
                                    onumber = "5";

                                String ostatus;
                                // As in the device dialog, on maps to "1", off to "0", and
                                // anything else to "2".
                                if (output_status.equals(getResources().getString(R.string.on)))
                                    ostatus = "1";
                                else if (output_status.equals(getResources().getString(R.string.off)))
                                    ostatus = "0";
                                else
                                    ostatus = "2";

                                // The output number and the status digit are joined with no
                                // separator. With pass "1234", output2 and on, sms becomes
                                // "*1234*48#21#".
                                sms = "*" + ExamplesActivity.pass + "*48#"
                                        + onumber + ostatus + "#";
                                sure_dialog(output_dialog);
                            }
                        });
                        btn_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                output_dialog.dismiss();
                            }
                        });
                        output_dialog.show();

                    }
                });

        return v;
    }

    /**
     * The form dialog stays open beneath the confirmation, so answering no returns the user to the
     * form with its inputs intact.
     */
    public void sure_dialog(final Dialog current_dial) {
        final Dialog inquiry_dialog = new Dialog(getActivity());
        inquiry_dialog.setContentView(R.layout.inquiry_dialog);
        // The inquiry layout is reused here for its yes and no buttons, under a confirmation
        // title.
        inquiry_dialog.setTitle(R.string.title_sure);
        Button btn_yes = (Button) inquiry_dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) inquiry_dialog.findViewById(R.id.btn_no);
        btn_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // sms is read at tap time, not when sure_dialog was called, so the text sent is
                // the value last stored by any send handler.
                sendSMS(ExamplesActivity.phoneNo, sms);
                inquiry_dialog.dismiss();
                // Both dialogs are closed only after sendSMS has been called. A failed send is
                // reported through toasts, not by keeping the form open.
                current_dial.dismiss();
            }
        });
        btn_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inquiry_dialog.dismiss();
            }
        });
        inquiry_dialog.show();
    }

    /**
     * Sends one text message and reports progress as toasts. The first report says whether the
     * message left the phone, and the second says whether a delivery report came back. Both
     * receivers are the application's, so they report after the screen has gone too, and each
     * unregisters at its report.
     */
    public void sendSMS(String phoneNumber, String message) {
        // These action names tie each PendingIntent to the receiver whose IntentFilter uses the
        // same action.
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // The request code is 0 and the flags are 0, so PendingIntent.getBroadcast returns the
        // existing PendingIntent when an equal intent is already registered, rather than making a
        // distinct one per call.
        PendingIntent sentPI = PendingIntent.getBroadcast(getActivity()
                        .getApplicationContext(), 0, new Intent(SENT),
                0);

        // The delivery intent goes into the status-report slot of sendTextMessage, so it fires
        // only when the network returns a delivery report.
        PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity()
                        .getApplicationContext(), 0, new Intent(DELIVERED),
                0);

        // ---when the SMS has been sent---
        getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first means this receiver handles exactly one sent broadcast and
                // is then removed from the application context.
                context.unregisterReceiver(this);
                // getResultCode returns the code the SMS layer set when it fired sentPI. A code
                // not listed below shows no toast.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(context,
                                R.string.sms_sent, Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(context,
                                R.string.sms_notsend, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(context,
                                R.string.radio_off, Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        // Unlike the other cases, this message is a literal string rather than a
                        // string resource.
                        Toast.makeText(context,
                                "Null PDU", Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(context,
                                R.string.no_service, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        }, new IntentFilter(SENT));

        // ---when the SMS has been delivered---
        getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // As with the sent receiver, this one handles a single delivery broadcast and then
                // removes itself.
                context.unregisterReceiver(this);
                // Only RESULT_OK and RESULT_CANCELED are handled. Any other code passes silently.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(context,
                                R.string.delivered, Toast.LENGTH_SHORT).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(context,
                                R.string.not_deliverd, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        }, new IntentFilter(DELIVERED));

        // Both receivers are registered before this call, so a result broadcast fired after
        // sending finds its receiver. The null service-center argument makes SmsManager use the
        // default one.
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
    }
}
