/*
 * Shows six buttons, each opening a dialog that builds a short command text and sends it as an SMS
 * to a stored phone number. The text is made from a stored password, a fixed two-digit code and,
 * mostly, an active-or-not choice. When Send is pressed, the handler writes the command into the
 * shared sms field and calls sure_dialog, whose Yes button passes that field to sendSMS. The
 * password and number come from static fields of ExamplesActivity, read only when a command is
 * built or sent. sendSMS reports the send and delivery results as toasts through receivers that
 * each fire once.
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
import android.widget.Toast;

import com.melroro.R;
import com.melroro.actionscontentview.ExamplesActivity;

public class ReportFragment extends Fragment {

	public static final String TAG = ReportFragment.class.getSimpleName();

	private static final String REPORT_SCHEME = "settings";

	private static final String REPORT_AUTHORITY = "report";

	public static final Uri REPORT_URI = new Uri.Builder().scheme(REPORT_SCHEME).authority(REPORT_AUTHORITY).build();

	/**
	 * Holds the spinner of whichever dialog was built last; every Send handler reads the choice
	 * through this field at click time, not through a local.
	 */
	Spinner deviceMenu;

	/**
	 * State passed between handlers: device_menu keeps the last spinner text, and sms keeps the
	 * last command built, which the Yes button in sure_dialog sends.
	 */
	String device_menu;
	String sms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		View v = inflater.inflate(R.layout.report, container, false);

		// Each of the six buttons below follows one pattern: a new Dialog on every click, from a
		// layout that must contain btn_send, btn_back and status_menu, so each click gets a fresh
		// spinner and fresh listeners.
		v.findViewById(R.id.btn_power_alarm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog device_dialog = new Dialog(getActivity());
				device_dialog.setContentView(R.layout.active_dialog);
				device_dialog.setTitle(R.string.btn_power_alarm);
				Button btn_send = (Button) device_dialog.findViewById(R.id.btn_send);
				Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);
				deviceMenu = (Spinner) device_dialog.findViewById(R.id.status_menu);

				btn_send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// getSelectedItem must return non-null here, so the spinner needs at least
						// one entry; its text is compared with the localized R.string.active.
						device_menu = deviceMenu.getSelectedItem().toString();
						String status = "";
						// Exact string match: the active entry yields 1 and any other entry yields
						// 2, so a third spinner item would also send 2.
						if (device_menu.equals(getResources().getString(R.string.active))) {
							status = "1";
						} else {
							status = "2";
						}
						// Example: with pass 1234 and the active entry chosen, sms becomes
						// *1234*35#1#; the other dialogs differ only in the two-digit code.
						sms = "*" + ExamplesActivity.pass + "*35#" + status + "#";

						// The settings dialog stays open here; sure_dialog closes it only if the
						// user confirms, so backing out of the confirmation returns to this
						// dialog.
						sure_dialog(device_dialog);

					}
				});

				btn_back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing leaves sms as it is and sends nothing.
						device_dialog.dismiss();
					}
				});

				device_dialog.show();
			}
		});
		v.findViewById(R.id.btn_speaker_alarm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog device_dialog = new Dialog(getActivity());
				device_dialog.setContentView(R.layout.active_dialog);
				device_dialog.setTitle(R.string.btn_speaker_alarm);
				Button btn_send = (Button) device_dialog.findViewById(R.id.btn_send);
				Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);
				deviceMenu = (Spinner) device_dialog.findViewById(R.id.status_menu);

				btn_send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						device_menu = deviceMenu.getSelectedItem().toString();
						String status = "";
						if (device_menu.equals(getResources().getString(R.string.active))) {
							status = "1";
						} else {
							status = "2";
						}

						// Same layout as the power alarm command, with code 36.
						sms = "*" + ExamplesActivity.pass + "*36#" + status + "#";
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
		v.findViewById(R.id.btn_listen).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog device_dialog = new Dialog(getActivity());
				// This layout must also hold btn_hear, the only extra button across the six
				// dialogs.
				device_dialog.setContentView(R.layout.listen_dialog);
				device_dialog.setTitle(R.string.btn_listen);
				Button btn_send = (Button) device_dialog.findViewById(R.id.btn_send);
				Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);
				Button btn_hear = (Button) device_dialog.findViewById(R.id.btn_hear);
				deviceMenu = (Spinner) device_dialog.findViewById(R.id.status_menu);

				btn_send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						device_menu = deviceMenu.getSelectedItem().toString();
						String status = "";
						if (device_menu.equals(getResources().getString(R.string.active))) {
							status = "1";
						} else {
							status = "2";
						}
						sms = "*" + ExamplesActivity.pass + "*39#" + status + "#";
						sure_dialog(device_dialog);

					}
				});
				btn_hear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Carries no status part: with pass 1234 this gives *1234*71#. It
						// overwrites sms just like Send, so whichever button was pressed last
						// decides what Yes sends.
						sms = "*" + ExamplesActivity.pass + "*71#";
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
		v.findViewById(R.id.btn_listen_status).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog device_dialog = new Dialog(getActivity());
				device_dialog.setContentView(R.layout.active_dialog);
				device_dialog.setTitle(R.string.title_listen_status);
				Button btn_send = (Button) device_dialog.findViewById(R.id.btn_send);
				Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);
				deviceMenu = (Spinner) device_dialog.findViewById(R.id.status_menu);

				btn_send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						device_menu = deviceMenu.getSelectedItem().toString();
						String status = "";
						if (device_menu.equals(getResources().getString(R.string.active))) {
							status = "1";
						} else {
							status = "2";
						}
						// Codes 40, 43 and 44 in this and the next two dialogs follow the same
						// *pass*code#status# layout.
						sms = "*" + ExamplesActivity.pass + "*40#" + status + "#";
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
		v.findViewById(R.id.btn_sim_alarm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog device_dialog = new Dialog(getActivity());
				device_dialog.setContentView(R.layout.active_dialog);
				device_dialog.setTitle(R.string.title_sim_alarm);
				Button btn_send = (Button) device_dialog.findViewById(R.id.btn_send);
				Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);
				deviceMenu = (Spinner) device_dialog.findViewById(R.id.status_menu);

				btn_send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						device_menu = deviceMenu.getSelectedItem().toString();
						String status = "";
						if (device_menu.equals(getResources().getString(R.string.active))) {
							status = "1";
						} else {
							status = "2";
						}
						sms = "*" + ExamplesActivity.pass + "*43#" + status + "#";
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
		v.findViewById(R.id.btn_deliver_alarm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog device_dialog = new Dialog(getActivity());
				device_dialog.setContentView(R.layout.active_dialog);
				device_dialog.setTitle(R.string.title_deliver_alarm);
				Button btn_send = (Button) device_dialog.findViewById(R.id.btn_send);
				Button btn_back = (Button) device_dialog.findViewById(R.id.btn_back);
				deviceMenu = (Spinner) device_dialog.findViewById(R.id.status_menu);

				btn_send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						device_menu = deviceMenu.getSelectedItem().toString();
						String status = "";
						if (device_menu.equals(getResources().getString(R.string.active))) {
							status = "1";
						} else {
							status = "2";
						}
						sms = "*" + ExamplesActivity.pass + "*44#" + status + "#";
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

		return v;
	}

	/**
	 * Asks for confirmation before anything is sent. The command is read from sms when Yes is
	 * clicked, not when this dialog opens; current_dial is the settings dialog that called it.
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
				// Sends first, then dismisses both dialogs; the send and delivery toasts come
				// later through the receivers registered in sendSMS. phoneNo is read at this
				// moment.
				sendSMS(ExamplesActivity.phoneNo, sms);
				inquiry_dialog.dismiss();
				current_dial.dismiss();
			}
		});
		btn_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirmation closes; the settings dialog keeps its spinner choice for
				// another try.
				inquiry_dialog.dismiss();
			}
		});
		inquiry_dialog.show();
	}

	/**
	 * Registers result receivers for SMS_SENT and SMS_DELIVERED on the application, then sends one
	 * text message. Each receiver unregisters at its report, so it shows one toast, also after the
	 * screen has gone.
	 */
	public void sendSMS(String phoneNumber, String message) {

		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		// With request code 0 and flags 0, a matching earlier PendingIntent for the same action is
		// returned as is; these intents carry only an action, so reuse changes nothing.
		PendingIntent sentPI = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0, new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0,
				new Intent(DELIVERED), 0);

		// ---when the SMS has been sent---
		getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregistering before handling the result is what makes each receiver fire only
				// once.
				context.unregisterReceiver(this);
				// getResultCode holds the result set for the sent broadcast; codes not listed
				// below show no toast.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context, R.string.sms_sent, Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(context, R.string.sms_notsend, Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context, R.string.no_service, Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					// The only message here not taken from string resources.
					Toast.makeText(context, "Null PDU", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(context, R.string.radio_off, Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				context.unregisterReceiver(this);
				// For delivery only RESULT_OK and RESULT_CANCELED are handled; any other code
				// shows nothing.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context, R.string.delivered, Toast.LENGTH_SHORT)
							.show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(context, R.string.not_deliverd, Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		// Both receivers are registered before this call, so a result cannot arrive before its
		// receiver exists. The null argument leaves the service-center address to the device
		// default.
		SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

}
