/*
 * Builds a settings screen whose buttons each open a form dialog. Each form checks its inputs,
 * writes one text command into the shared sms field, and passes the form to sure_dialog for
 * confirmation. Every command starts with an asterisk, the password from ExamplesActivity.pass and
 * another asterisk, then a code and values separated by '#', and ends in '#'. Confirming calls
 * sendSMS with ExamplesActivity.phoneNo and the current sms, then closes the confirmation and the
 * form. The spinner and text view fields are reassigned whenever a dialog opens, so they point at
 * the views of the most recently opened form.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melroro.R;
import com.melroro.actionscontentview.ExamplesActivity;

/**
 * A support-library fragment whose form state sits in package-visible fields, so the message
 * listener classes in this package can read and write it.
 */
public class DeviceFragment extends Fragment {

    public static final String TAG = DeviceFragment.class.getSimpleName();
    private static final String DEVICE_SCHEME = "settings";
    private static final String DEVICE_AUTHORITY = "device";
    public static final Uri DEVICE_URI = new Uri.Builder()
            .scheme(DEVICE_SCHEME)
            .authority(DEVICE_AUTHORITY)
            .build();
    /**
     * Each points at the spinner of whichever dialog last assigned it. Each opening handler
     * reassigns the one it uses, and the send handlers read it when clicked.
     */
    Spinner inputMenu, zonesMenu, deviceMenu;
    /**
     * Text fields of the most recently opened dialogs. msg is also read by
     * MessageSendClickListener.
     */
    TextView et_number, et_storageNumber, remote_number, new_device_pass, msg;
    /**
     * sms is written by each send handler and read by sure_dialog's Yes button when that button is
     * clicked, so it must be set before sure_dialog is called. The three menu strings hold the
     * last spinner labels read.
     */
    String input_menu, zones_menu, device_menu, sms;

    /**
     * Inflates the layout and attaches one click handler to each top-level button. No dialog
     * exists until a button is clicked, and each click builds a fresh dialog with fresh listeners.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.device, container, false);

        // Storage-slot form. The spinner picks insert, show or another action, and the slot number
        // must be between 2 and 20.
        v.findViewById(R.id.btn_call).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new Dialog is built on each click. It is final so the nested send and back
                // handlers can reach it.
                final Dialog input_number_dialog = new Dialog(getActivity());
                input_number_dialog.setContentView(R.layout.input_number_dialog);
                input_number_dialog.setTitle(R.string.btn_call);

                // These views are looked up in the dialog's own layout, because they exist only
                // inside input_number_dialog and not in the fragment's view.
                et_storageNumber = (TextView) input_number_dialog.findViewById(R.id.et_storageNumber);
                et_number = (TextView) input_number_dialog.findViewById(R.id.et_number);
                Button btn_send = (Button) input_number_dialog.findViewById(R.id.btn_send);
                Button btn_back = (Button) input_number_dialog.findViewById(R.id.btn_back);

                inputMenu = (Spinner) input_number_dialog.findViewById(R.id.input_number);
                // Works by position only. Position 0 shows the number field, and positions 1 and 2
                // hide it with INVISIBLE, which keeps its space in the layout. Any other position
                // leaves the visibility as it was.
                inputMenu.setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                        switch (pos) {
                            case 0:

                                et_number.setVisibility(View.VISIBLE);
                                break;
                            case 1:

                                et_number.setVisibility(View.INVISIBLE);
                                break;
                            case 2:

                                et_number.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }

                    // With no selection, the number field keeps its current visibility.
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                btn_send.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The choice is matched below by comparing labels with string resources,
                        // so the spinner entries must use exactly those resource texts.
                        input_menu = inputMenu.getSelectedItem().toString();
                        String storage = et_storageNumber.getText().toString().trim();
                        String number = et_number.getText().toString().trim();

                        // An empty slot field shows the same toast as an out-of-range number.
                        if (!storage.equals("")) {

                            int s = Integer.parseInt(storage);

                            // The range is inclusive: 2 and 20 are accepted, while 1 and 21 are
                            // rejected.
                            if (s <= 20 && s >= 2) {

                                // Insert needs a non-empty number. The show branch and the
                                // fallback branch never read the number field.
                                if (input_menu.equals(getResources().getString(R.string.insert))) {

                                    if (number.length() != 0) {

                                        // Example: pass 1234, slot 5 and number 555 give
                                        // *1234*5#555#.
                                        sms = "*" + ExamplesActivity.pass + "*" + storage + "#" + number + "#";
                                        sure_dialog(input_number_dialog);
                                    } else {
                                        Toast.makeText(getActivity(), R.string.enter_number, Toast.LENGTH_LONG).show();
                                    }
                                } else if (input_menu.equals(getResources().getString(R.string.show))) {

                                    // The same example without a number gives *1234*5#.
                                    sms = "*" + ExamplesActivity.pass + "*" + storage + "#";
                                    sure_dialog(input_number_dialog);
                                } else {
                                    // Any label other than insert and show ends up here and ends
                                    // with two '#', for example *1234*5##.
                                    sms = "*" + ExamplesActivity.pass + "*" + storage + "##";
                                    sure_dialog(input_number_dialog);
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.enter_correct_storage, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.enter_correct_storage, Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Back only closes this form. Nothing is sent, and sms keeps its last value.
                btn_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        input_number_dialog.dismiss();
                    }
                });

                input_number_dialog.show();
            }
        });

        // Two-choice form whose spinner sets the status digit sent with code 42.
        v.findViewById(R.id.btn_priority).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog device_dialog = new Dialog(getActivity());
                device_dialog.setContentView(R.layout.cal_sms_dialog);
                device_dialog.setTitle(R.string.btn_priority);

                // Both buttons come from cal_sms_dialog. The choice is read from its spinner with
                // id status_menu.
                Button btn_send = (Button) device_dialog.findViewById(R.id.btn_send);
                Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);

                // Stored in the shared deviceMenu field, which replaces any spinner left from an
                // earlier form.
                deviceMenu = (Spinner) device_dialog.findViewById(R.id.status_menu);

                btn_send.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        device_menu = deviceMenu.getSelectedItem().toString();

                        String status;

                        // The label that matches R.string.sms gives 2, and every other label gives
                        // 1. With pass 1234 the first case gives *1234*42#2#.
                        if (device_menu.equals(getResources().getString(R.string.sms)))

                            status = "2";
                        else
                            status = "1";

                        sms = "*" + ExamplesActivity.pass + "*42#" + status + "#";

                        // The form stays open behind the confirmation, and sure_dialog closes it
                        // only when Yes is clicked.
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

        // Two-choice form that sends code 45 with a status digit taken from the spinner.
        v.findViewById(R.id.btn_operator).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog device_dialog = new Dialog(getActivity());
                device_dialog.setContentView(R.layout.operator_dialog);
                device_dialog.setTitle(R.string.btn_operator);

                Button btn_send = (Button) device_dialog.findViewById(R.id.btn_send);
                Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);
                // Reuses the deviceMenu field, the same one the priority form sets.
                deviceMenu = (Spinner) device_dialog.findViewById(R.id.status_menu);

                btn_send.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        device_menu = deviceMenu.getSelectedItem().toString();

                        String status;

                        // The label that matches the resource compared here gives 1, and any other
                        // label gives 2. For example, the first case gives *1234*45#1#.
                        if (device_menu.equals(getResources().getString(R.string.irancell)))

                            status = "1";
                        else

                            status = "2";

                        sms = "*" + ExamplesActivity.pass + "*45#" + status + "#";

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

        // Form for a new device password. It is sent with code 49 after the current password.
        v.findViewById(R.id.btn_device_pass).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog device_pass_dialog = new Dialog(getActivity());
                device_pass_dialog.setContentView(R.layout.device_pass_dialog);
                device_pass_dialog.setTitle(R.string.title_device_pass);

                // Holds the dialog's password field, which the send handler reads when clicked.
                new_device_pass = (TextView) device_pass_dialog.findViewById(R.id.et_device_pass);

                Button btn_send = (Button) device_pass_dialog.findViewById(R.id.btn_send);
                Button btn_back = (Button) device_pass_dialog.findViewById(R.id.btn_back);

                btn_send.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String device_pass = new_device_pass.getText().toString().trim();

                        // Needs at least 4 characters after trimming, with no upper limit and no
                        // check on which characters are used. Example: current pass 1234 and new
                        // 98765 give *1234*49#98765#.
                        if (device_pass.length() >= 4) {

                            sms = "*" + ExamplesActivity.pass + "*49#" + device_pass + "#";

                            sure_dialog(device_pass_dialog);
                        } else {
                            Toast.makeText(getActivity(), R.string.enter_correct_pass, Toast.LENGTH_LONG).show();
                        }
                    }
                });

                btn_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        device_pass_dialog.dismiss();
                    }
                });

                device_pass_dialog.show();
            }
        });

        // Form that sends code 30 with a single remote number.
        v.findViewById(R.id.btn_remote).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog device_dialog = new Dialog(getActivity());
                device_dialog.setContentView(R.layout.remote_dialog);
                device_dialog.setTitle(R.string.title_remove_remote);

                Button btn_send = (Button) device_dialog.findViewById(R.id.btn_send);
                Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);

                // Kept in a field so the send handler reads the text as it is when clicked.
                remote_number = (TextView) device_dialog.findViewById(R.id.et_remoteNumber);

                btn_send.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String remote = remote_number.getText().toString().trim();

                        if (!remote.equals("")) {

                            int r = Integer.parseInt(remote);

                            // Accepts 1 to 9 inclusive, so 3 gives *1234*30#3#. The typed text
                            // goes into the command, not the parsed value, so input like 03 passes
                            // the check and is sent as 03.
                            if (r <= 9 && r >= 1) {

                                sms = "*" + ExamplesActivity.pass + "*30#" + remote + "#";

                                sure_dialog(device_dialog);
                            } else {
                                Toast.makeText(getActivity(), R.string.enter_correct_remote, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.enter_correct_remote, Toast.LENGTH_LONG).show();
                        }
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

        // Message form. Unlike the other buttons, its send and back actions live in separate
        // listener classes, which receive this fragment and the dialog.
        v.findViewById(R.id.btn_msg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog msg_dialog = new Dialog(getActivity());
                msg_dialog.setContentView(R.layout.msg_dialog);
                msg_dialog.setTitle(R.string.btn_msg);

                // Both fields must be set before any click, because MessageSendClickListener reads
                // fragment.deviceMenu and fragment.msg when Send is clicked.
                deviceMenu = (Spinner) msg_dialog.findViewById(R.id.status_menu);
                msg = (TextView) msg_dialog.findViewById(R.id.et_msg);

                msg_dialog.findViewById(R.id.btn_send).setOnClickListener(new MessageSendClickListener(DeviceFragment.this, msg_dialog));
                msg_dialog.findViewById(R.id.btn_back).setOnClickListener(new MessageCancelClickListener(DeviceFragment.this, msg_dialog));

                msg_dialog.show();
            }
        });

        // Wireless zone menu: a dialog with three buttons, each opening its own nested form for
        // zones 27 to 29. The menu stays open under whichever nested form is showing.
        v.findViewById(R.id.btn_zone_wireless).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog device_dialog = new Dialog(getActivity());
                device_dialog.setContentView(R.layout.zone_wireless_dialog);
                device_dialog.setTitle(R.string.btn_zone_wireless);

                Button btn_zone_status = (Button) device_dialog.findViewById(R.id.btn_zone_status);
                Button btn_zone_ding = (Button) device_dialog.findViewById(R.id.btn_zone_ding);
                Button btn_zone_time = (Button) device_dialog.findViewById(R.id.btn_zone_time);
                Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);
                
                // Status form. The command carries the fixed digit 1 after the zone's '#',
                // followed by 1 for rb_normal or 2 for rb_delay.
                btn_zone_status.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The nested form is a separate dialog, so its back button closes only
                        // itself.
                        final Dialog inner_dialog = new Dialog(getActivity());
                        inner_dialog.setContentView(R.layout.zone_wireless_status_dialog);
                        inner_dialog.setTitle(R.string.btn_zone_status);

                        Button btn_send = (Button) inner_dialog.findViewById(R.id.btn_send);
                        Button btn_inner_back = (Button) inner_dialog.findViewById(R.id.btn_back);

                        // Replaces the shared zonesMenu with this form's spinner.
                        zonesMenu = (Spinner) inner_dialog.findViewById(R.id.zones_menu);

                        // Final locals, so the send handler below can check their state when
                        // clicked.
                        final RadioButton rb_normal = (RadioButton) inner_dialog.findViewById(R.id.rb_normal);
                        final RadioButton rb_delay = (RadioButton) inner_dialog.findViewById(R.id.rb_delay);
                        
                        btn_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                zones_menu = zonesMenu.getSelectedItem().toString();
                                input_menu = zonesMenu.getSelectedItem().toString();

                                String zone = null;
                                String status = null;

                                // Any label other than the z27 and z28 resources maps to zone 29.
                                if (zones_menu.equals(getResources().getString(R.string.z27)))
                                    zone = "27";
                                else if (zones_menu.equals(getResources().getString(R.string.z28)))
                                    zone = "28";
                                else
                                    zone = "29";

                                if (rb_normal.isChecked())
                                    status = "1";
                                else if (rb_delay.isChecked())
                                    status = "2";

                                // Example: pass 1234, zone 28 and rb_normal checked give
                                // *1234*28#11#.
                                sms = "*" + ExamplesActivity.pass + "*" + zone + "#1" + status + "#";

                                // Passes the nested form, so Yes closes it but leaves the zone
                                // menu open.
                                sure_dialog(inner_dialog);
                            }
                        });

                        btn_inner_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                inner_dialog.dismiss();
                            }
                        });

                        inner_dialog.show();
                    }
                });

                // Ding form. It uses the same zone mapping with the fixed digit 2, then 1 for
                // rb_active or 2 for rb_deactiv.
                btn_zone_ding.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog inner_dialog = new Dialog(getActivity());
                        inner_dialog.setContentView(R.layout.zone_wireless_ding_dialog);
                        inner_dialog.setTitle(R.string.btn_zone_ding);

                        Button btn_send = (Button) inner_dialog.findViewById(R.id.btn_send);
                        Button btn_inner_back = (Button) inner_dialog.findViewById(R.id.btn_back);

                        // Replaces zonesMenu again, now with the ding form's spinner.
                        zonesMenu = (Spinner) inner_dialog.findViewById(R.id.zones_menu);

                        final RadioButton rb_active = (RadioButton) inner_dialog.findViewById(R.id.rb_active);
                        final RadioButton rb_deactiv = (RadioButton) inner_dialog.findViewById(R.id.rb_deactiv);

                        btn_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                zones_menu = zonesMenu.getSelectedItem().toString();
                                input_menu = zonesMenu.getSelectedItem().toString();

                                String zone = null;
                                String status = null;

                                // The mapping matches the status form: labels other than z27 and
                                // z28 give 29.
                                if (zones_menu.equals(getResources().getString(R.string.z27)))
                                    zone = "27";
                                else if (zones_menu.equals(getResources().getString(R.string.z28)))
                                    zone = "28";
                                else
                                    zone = "29";

                                if (rb_active.isChecked())
                                    status = "1";
                                else if (rb_deactiv.isChecked())
                                    status = "2";

                                // Example: zone 27 with rb_active checked gives *1234*27#21#.
                                sms = "*" + ExamplesActivity.pass + "*" + zone + "#2" + status + "#";

                                sure_dialog(inner_dialog);
                            }
                        });

                        btn_inner_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                inner_dialog.dismiss();
                            }
                        });

                        inner_dialog.show();
                    }
                });

                // Time form. It uses the fixed digit 3 and radio buttons with their own ids.
                btn_zone_time.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog inner_dialog = new Dialog(getActivity());
                        inner_dialog.setContentView(R.layout.zone_wireless_time_dialog);
                        inner_dialog.setTitle(R.string.btn_zone_time);

                        Button btn_send = (Button) inner_dialog.findViewById(R.id.btn_send);
                        Button btn_inner_back = (Button) inner_dialog.findViewById(R.id.btn_back);

                        zonesMenu = (Spinner) inner_dialog.findViewById(R.id.zones_menu);

                        // This layout names its radio buttons with ids ending in 2, not rb_active
                        // and rb_deactiv.
                        final RadioButton rb_active = (RadioButton) inner_dialog.findViewById(R.id.rb_active2);
                        final RadioButton rb_deactiv = (RadioButton) inner_dialog.findViewById(R.id.rb_deactiv2);

                        btn_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                zones_menu = zonesMenu.getSelectedItem().toString();
                                input_menu = zonesMenu.getSelectedItem().toString();

                                String zone = null;
                                String status = null;

                                if (zones_menu.equals(getResources().getString(R.string.z27)))
                                    zone = "27";
                                else if (zones_menu.equals(getResources().getString(R.string.z28)))
                                    zone = "28";
                                else
                                    zone = "29";

                                if (rb_active.isChecked())
                                    status = "1";
                                else if (rb_deactiv.isChecked())
                                    status = "2";

                                // Example: zone 29 with rb_deactiv2 checked gives *1234*29#32#.
                                sms = "*" + ExamplesActivity.pass + "*" + zone + "#3" + status + "#";

                                sure_dialog(inner_dialog);
                            }
                        });

                        btn_inner_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                inner_dialog.dismiss();
                            }
                        });

                        inner_dialog.show();
                    }
                });

                // Closes only the zone menu. A nested form opened from it is a separate dialog
                // with its own back button.
                btn_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        device_dialog.dismiss();
                    }
                });

                device_dialog.show();
            }
        });

        // Wired zone menu with four nested forms for zones 21 to 26. The fixed digits are 1 for
        // status, 2 for ding, 3 for time and 4 for normal.
        v.findViewById(R.id.btn_zone_wire).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog device_dialog = new Dialog(getActivity());
                device_dialog.setContentView(R.layout.zone_wire_dialog);
                device_dialog.setTitle(R.string.btn_zone_wire);

                Button btn_zone_status = (Button) device_dialog.findViewById(R.id.btn_zone_status);
                Button btn_zone_ding = (Button) device_dialog.findViewById(R.id.btn_zone_ding);
                Button btn_zone_time = (Button) device_dialog.findViewById(R.id.btn_zone_time);
                Button btn_zone_normal = (Button) device_dialog.findViewById(R.id.btn_zone_normal);
                Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);

                // Same as the wireless status form, but for zones 21 to 26.
                btn_zone_status.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog inner_dialog = new Dialog(getActivity());
                        inner_dialog.setContentView(R.layout.zone_wire_status_dialog);
                        inner_dialog.setTitle(R.string.btn_zone_status);

                        Button btn_send = (Button) inner_dialog.findViewById(R.id.btn_send);
                        Button btn_inner_back = (Button) inner_dialog.findViewById(R.id.btn_back);

                        // Replaces the shared zonesMenu with this form's six-zone spinner.
                        zonesMenu = (Spinner) inner_dialog.findViewById(R.id.zones_menu);

                        final RadioButton rb_normal = (RadioButton) inner_dialog.findViewById(R.id.rb_normal);
                        final RadioButton rb_delay = (RadioButton) inner_dialog.findViewById(R.id.rb_delay);

                        btn_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                zones_menu = zonesMenu.getSelectedItem().toString();
                                input_menu = zonesMenu.getSelectedItem().toString();

                                String zone = null;
                                String status = null;

                                // Any label other than the z21 to z25 resources maps to zone 26.
                                if (zones_menu.equals(getResources().getString(R.string.z21)))
                                    zone = "21";
                                else if (zones_menu.equals(getResources().getString(R.string.z22)))
                                    zone = "22";
                                else if (zones_menu.equals(getResources().getString(R.string.z23)))
                                    zone = "23";
                                else if (zones_menu.equals(getResources().getString(R.string.z24)))
                                    zone = "24";
                                else if (zones_menu.equals(getResources().getString(R.string.z25)))
                                    zone = "25";
                                else
                                    zone = "26";

                                if (rb_normal.isChecked())
                                    status = "1";
                                else if (rb_delay.isChecked())
                                    status = "2";

                                // Example: zone 22 with rb_delay checked gives *1234*22#12#.
                                sms = "*" + ExamplesActivity.pass + "*" + zone + "#1" + status + "#";

                                sure_dialog(inner_dialog);
                            }
                        });

                        btn_inner_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                inner_dialog.dismiss();
                            }
                        });

                        inner_dialog.show();
                    }
                });

                // Ding form for wired zones, using the fixed digit 2.
                btn_zone_ding.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog inner_dialog = new Dialog(getActivity());
                        inner_dialog.setContentView(R.layout.zone_wire_ding_dialog);
                        inner_dialog.setTitle(R.string.btn_zone_ding);

                        Button btn_send = (Button) inner_dialog.findViewById(R.id.btn_send);
                        Button btn_inner_back = (Button) inner_dialog.findViewById(R.id.btn_back);

                        zonesMenu = (Spinner) inner_dialog.findViewById(R.id.zones_menu);

                        final RadioButton rb_active = (RadioButton) inner_dialog.findViewById(R.id.rb_active);
                        final RadioButton rb_deactiv = (RadioButton) inner_dialog.findViewById(R.id.rb_deactiv);

                        btn_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                zones_menu = zonesMenu.getSelectedItem().toString();
                                input_menu = zonesMenu.getSelectedItem().toString();

                                String zone = null;
                                String status = null;

                                // Same six-way mapping, where any unmatched label gives 26.
                                if (zones_menu.equals(getResources().getString(R.string.z21)))
                                    zone = "21";
                                else if (zones_menu.equals(getResources().getString(R.string.z22)))
                                    zone = "22";
                                else if (zones_menu.equals(getResources().getString(R.string.z23)))
                                    zone = "23";
                                else if (zones_menu.equals(getResources().getString(R.string.z24)))
                                    zone = "24";
                                else if (zones_menu.equals(getResources().getString(R.string.z25)))
                                    zone = "25";
                                else
                                    zone = "26";

                                if (rb_active.isChecked())
                                    status = "1";
                                else if (rb_deactiv.isChecked())
                                    status = "2";

                                // Example: zone 24 with rb_active checked gives *1234*24#21#.
                                sms = "*" + ExamplesActivity.pass + "*" + zone + "#2" + status + "#";

                                sure_dialog(inner_dialog);
                            }
                        });

                        btn_inner_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                inner_dialog.dismiss();
                            }
                        });

                        inner_dialog.show();
                    }
                });

                // Time form for wired zones. Besides zonesMenu, it also replaces inputMenu with
                // its status_menu spinner.
                btn_zone_time.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog inner_dialog = new Dialog(getActivity());
                        inner_dialog.setContentView(R.layout.zone_wire_time_dialog);
                        inner_dialog.setTitle(R.string.btn_zone_time);

                        Button btn_send = (Button) inner_dialog.findViewById(R.id.btn_send);
                        Button btn_inner_back = (Button) inner_dialog.findViewById(R.id.btn_back);

                        zonesMenu = (Spinner) inner_dialog.findViewById(R.id.zones_menu);
                        inputMenu = (Spinner) inner_dialog.findViewById(R.id.status_menu);

                        btn_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Only zones_menu is refreshed here. The other send handlers also
                                // copy the zone label into input_menu.
                                zones_menu = zonesMenu.getSelectedItem().toString();

                                String zone = null;
                                String status = null;

                                // The radio buttons are looked up when Send is clicked, in the
                                // nested dialog held as a final local, not once when the form
                                // opens.
                                RadioButton rb_active = (RadioButton) inner_dialog.findViewById(R.id.rb_active);
                                RadioButton rb_deactiv = (RadioButton) inner_dialog.findViewById(R.id.rb_deactiv);

                                if (zones_menu.equals(getResources().getString(R.string.z21)))
                                    zone = "21";
                                else if (zones_menu.equals(getResources().getString(R.string.z22)))
                                    zone = "22";
                                else if (zones_menu.equals(getResources().getString(R.string.z23)))
                                    zone = "23";
                                else if (zones_menu.equals(getResources().getString(R.string.z24)))
                                    zone = "24";
                                else if (zones_menu.equals(getResources().getString(R.string.z25)))
                                    zone = "25";
                                else
                                    zone = "26";

                                if (rb_active.isChecked())
                                    status = "1";
                                else if (rb_deactiv.isChecked())
                                    status = "2";

                                // Example: zone 21 with rb_active checked gives *1234*21#31#.
                                sms = "*" + ExamplesActivity.pass + "*" + zone + "#3" + status + "#";

                                sure_dialog(inner_dialog);
                            }
                        });

                        btn_inner_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                inner_dialog.dismiss();
                            }
                        });

                        inner_dialog.show();
                    }
                });

                // Normal form. It uses the fixed digit 4, and Send also registers a result
                // receiver before confirmation.
                btn_zone_normal.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog inner_dialog = new Dialog(getActivity());
                        inner_dialog.setContentView(R.layout.zone_wire_normal_dialog);
                        inner_dialog.setTitle(R.string.btn_zone_normal);

                        Button btn_send = (Button) inner_dialog.findViewById(R.id.btn_send);
                        Button btn_inner_back = (Button) inner_dialog.findViewById(R.id.btn_back);

                        // Replaces zonesMenu with this form's spinner for the six wired zones.
                        zonesMenu = (Spinner) inner_dialog.findViewById(R.id.zones_menu);

                        final RadioButton rb_active = (RadioButton) inner_dialog.findViewById(R.id.rb_active);
                        final RadioButton rb_deactiv = (RadioButton) inner_dialog.findViewById(R.id.rb_deactiv);

                        btn_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                zones_menu = zonesMenu.getSelectedItem().toString();
                                input_menu = zonesMenu.getSelectedItem().toString();

                                String zone = null;
                                String status = null;

                                if (zones_menu.equals(getResources().getString(R.string.z21)))
                                    zone = "21";
                                else if (zones_menu.equals(getResources().getString(R.string.z22)))
                                    zone = "22";
                                else if (zones_menu.equals(getResources().getString(R.string.z23)))
                                    zone = "23";
                                else if (zones_menu.equals(getResources().getString(R.string.z24)))
                                    zone = "24";
                                else if (zones_menu.equals(getResources().getString(R.string.z25)))
                                    zone = "25";
                                else
                                    zone = "26";

                                if (rb_active.isChecked())
                                    status = "1";
                                else if (rb_deactiv.isChecked())
                                    status = "2";

                                // Example: zone 26 with rb_deactiv checked gives *1234*26#42#.
                                sms = "*" + ExamplesActivity.pass + "*" + zone + "#4" + status + "#";
                                // Registered on the application context for the same SMS_DELIVERED
                                // action that sendSMS uses. A delivery report therefore reaches
                                // both this receiver and sendSMS's delivery receiver, and each
                                // unregisters itself after its first broadcast.
                                getActivity().getApplicationContext().registerReceiver(new ZoneNormalResultReceiver(DeviceFragment.this), new IntentFilter("SMS_DELIVERED"));

                                sure_dialog(inner_dialog);
                            }
                        });

                        btn_inner_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                inner_dialog.dismiss();
                            }
                        });

                        inner_dialog.show();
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

        // Returns the inflated view with all button listeners attached. No dialog is open yet.
        return v;
    }

    /**
     * Opens a yes/no confirmation on top of current_dial. No closes only the confirmation, so the
     * form can be edited and sent again.
     */
    public void sure_dialog(final Dialog current_dial) {

        final Dialog inquiry_dialog = new Dialog(getActivity());
        inquiry_dialog.setContentView(R.layout.inquiry_dialog);
        inquiry_dialog.setTitle(R.string.title_sure);

        Button btn_yes = (Button) inquiry_dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) inquiry_dialog.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // sms is read here, when Yes is clicked, not when sure_dialog was called.
                sendSMS(ExamplesActivity.phoneNo, sms);

                // Both dialogs close once sendSMS returns. The result toasts come later, from the
                // broadcast receivers.
                inquiry_dialog.dismiss();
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
     * Sends one text message and reports its sent and delivered outcomes as toasts through
     * broadcasts. The receivers are the application's, so they report after the screen has gone
     * too, and each unregisters at its report.
     */
    public void sendSMS(String phoneNumber, String message) {

        // Action names shared by the PendingIntents and the receiver filters below. SMS_DELIVERED
        // also matches the filter used for ZoneNormalResultReceiver.
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Request code 0 with flags 0 makes Android return an existing PendingIntent whose Intent
        // is equal, meaning it has the same action. Repeated sends therefore share these two.
        PendingIntent sentPI = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0,
                new Intent(DELIVERED), 0);

        // ---when the SMS has been sent---
        getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver() {
                                           @Override
                                           public void onReceive(Context context, Intent intent) {
                                               // Unregistering before handling the result means
                                               // each registration reports only one broadcast.
                                               context.unregisterReceiver(this);
                                               // The result code is set by the system when it fires
                                               // sentPI. Codes not listed below produce no toast.
                                               switch (getResultCode()) {
                                                   case Activity.RESULT_OK:
                                                       Toast.makeText(context, R.string.sms_sent,
                                                               Toast.LENGTH_SHORT).show();
                                                       break;
                                                   case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                                       Toast.makeText(context, R.string.sms_notsend,
                                                               Toast.LENGTH_SHORT).show();
                                                       break;
                                                   case SmsManager.RESULT_ERROR_NO_SERVICE:
                                                       Toast.makeText(context, R.string.no_service,
                                                               Toast.LENGTH_SHORT).show();
                                                       break;
                                                   case SmsManager.RESULT_ERROR_NULL_PDU:
                                                       // The only message here given as literal text rather
                                                       // than a string resource.
                                                       Toast.makeText(context, "Null PDU",
                                                               Toast.LENGTH_SHORT).show();
                                                       break;
                                                   case SmsManager.RESULT_ERROR_RADIO_OFF:
                                                       Toast.makeText(context, R.string.radio_off,
                                                               Toast.LENGTH_SHORT).show();
                                                       break;
                                               }
                                           }
                                       }, new IntentFilter(SENT)
        );

        // ---when the SMS has been delivered---
        getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver() {
                                           @Override
                                           public void onReceive(Context context, Intent intent) {
                                               // The same one-shot pattern is used for the delivery
                                               // broadcast fired through deliveredPI.
                                               context.unregisterReceiver(this);
                                               // Only OK and CANCELED produce a toast. Any other
                                               // code is ignored after the receiver has already
                                               // unregistered.
                                               switch (getResultCode()) {
                                                   case Activity.RESULT_OK:
                                                       Toast.makeText(context, R.string.delivered,
                                                               Toast.LENGTH_SHORT).show();
                                                       break;
                                                   case Activity.RESULT_CANCELED:
                                                       Toast.makeText(context, R.string.not_deliverd,
                                                               Toast.LENGTH_SHORT).show();
                                                       break;
                                               }
                                           }
                                       }, new IntentFilter(DELIVERED)
        );

        // A null service-center address makes the default SMSC be used. Both receivers are
        // registered before this call, so neither result broadcast can arrive unheard.
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
    }
}
