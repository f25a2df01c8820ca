/*
 * Shows a settings screen whose buttons each open a dialog; most of them turn a spinner choice
 * into a short SMS command for a remote panel and send it to the panel's number after a yes/no
 * confirmation. Every command has the form star, password, star, a two-digit function number,
 * hash, a status value, hash. A send handler stores the command in the shared sms field and
 * sure_dialog reads that field when Yes is pressed, so the field must be set before sure_dialog is
 * called. The timing button instead lets the user pick daily on and off times for one of two
 * schedules, saves the panel's number, password and an auto-send flag through SharedPreference2,
 * and registers daily repeating AlarmManager broadcasts to Alarm_on1. sendSMS reports the radio's
 * sent and delivered results as toasts.
 */
package com.melroro.fragment;

import android.app.Activity;
import android.app.AlarmManager;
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
import android.widget.Switch;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melroro.Alarm_on1;
import com.melroro.R;
import com.melroro.SharedPreference2;
import com.melroro.actionscontentview.ExamplesActivity;

import java.util.Calendar;

/**
 * Listeners are attached in onCreateView, so each new view gets fresh ones; the fields below are
 * the only state shared between the dialogs.
 */
public class OtherFragment extends Fragment {
	private static final String OTHER_SCHEME = "settings";
	private static final String OTHER_AUTHORITY = "other";

	public static final String TAG = OtherFragment.class.getSimpleName();

	public static final Uri OTHER_URI = new Uri.Builder().scheme(OTHER_SCHEME)
			.authority(OTHER_AUTHORITY).build();

	/**
	 * Spinner of whichever command dialog was opened last; each dialog reassigns it when it opens
	 * and its Send handler reads it back, so both steps refer to the same dialog as long as only
	 * one command dialog is open at a time.
	 */
	Spinner deviceMenu;
	/**
	 * device_menu holds the chosen spinner text during one Send click; sms holds the finished
	 * command until the confirmation's Yes button sends it, and keeps the last built command
	 * afterwards.
	 */
	String device_menu, sms;
	/**
	 * Request code of the first schedule's alarms. Each schedule's on and off alarm gets its own
	 * code from it, so a new alarm replaces only the one it stands for.
	 */
	static final int RQS_1 = 1;
	/**
	 * Preference helper used by the timing dialogs; keys "1" to "3" belong to schedule 1 and "4"
	 * to "6" to schedule 2, holding number, password and auto-send flag in that order.
	 */
	private SharedPreference2 sh = new SharedPreference2();
	/**
	 * Copies of ExamplesActivity's number and password, refreshed in onResume; only the schedule
	 * saves read these, while command SMS take the activity's values directly.
	 */
	String phoneNo = "", pass = "";

	@Override
	public void onResume() {
		super.onResume();
		// The schedules store the panel's number and password that the settings hold now.
		phoneNo = ExamplesActivity.phoneNo;
		pass = ExamplesActivity.pass;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View v = inflater.inflate(R.layout.other, container, false);

		// The timing flow is two dialogs deep: a chooser for schedule 1 or 2, then an on/off
		// picker dialog opened above it, so closing the picker leaves the chooser open.
		v.findViewById(R.id.btn_timing).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						final Dialog select_time = new Dialog(getActivity());
						select_time.setContentView(R.layout.select_on_off_time);
						select_time.setTitle(R.string.title_alarm);
						Button btn_1st = (Button) select_time
								.findViewById(R.id.btn_1st);
						Button btn_2nd = (Button) select_time
								.findViewById(R.id.btn_2nd);
						Button btn_back = (Button) select_time
								.findViewById(R.id.btn_b);

						// Schedule 1: the picker's values become alarms with index "1" and
						// preferences under keys "1" to "3".
						btn_1st.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								final Dialog on_off_time = new Dialog(
										getActivity());
								on_off_time.setContentView(R.layout.time_on_off);
								on_off_time.setTitle(R.string.title_alarm);
								final TimePicker timePicker_on = (TimePicker) on_off_time
										.findViewById(R.id.tp_on);
								final TimePicker timePicker_off = (TimePicker) on_off_time
										.findViewById(R.id.tp_off);
								Button btn_send = (Button) on_off_time
										.findViewById(R.id.btn_send_timing);
								Button btn_back = (Button) on_off_time
										.findViewById(R.id.btn_back_timing);
								final Switch sw_auto = (Switch) on_off_time
										.findViewById(R.id.send_auto);
								// Prefixing with "" turns a null result into the text "null", so a
								// missing flag just leaves the switch off instead of throwing.
								if (("" + sh.getValue(getActivity(), "3"))
										.equals("enable")) {
									sw_auto.setChecked(true);
								}
								btn_send.setOnClickListener(new OnClickListener() {

									public void onClick(View v) {

										// calNow is taken once and cloned for both times, so the
										// on and off alarms are measured against the same instant.
										Calendar calNow = Calendar
												.getInstance();
										Calendar calSet = (Calendar) calNow
												.clone();

										calSet.set(Calendar.HOUR_OF_DAY,
												timePicker_on.getCurrentHour());
										calSet.set(Calendar.MINUTE,
												timePicker_on
														.getCurrentMinute());
										// Seconds and milliseconds are cleared so the alarm fires
										// at the start of the picked minute; this also makes a
										// pick of the current minute count as passed, e.g. at
										// 14:00:30 a pick of 14:00 becomes 14:00:00, which is
										// earlier, so it moves to tomorrow.
										calSet.set(Calendar.SECOND, 0);
										calSet.set(Calendar.MILLISECOND, 0);

										if (calSet.compareTo(calNow) <= 0) {
											// Today Set time passed, count to
											// tomorrow
											calSet.add(Calendar.DATE, 1);
										}
										// Stores the number and password read at the last onResume
										// under keys "1" and "2".
										sh.save(getActivity(), phoneNo, "1");
										sh.save(getActivity(), pass, "2");

										// Registers the daily on alarm with request code 1; a
										// later Send for schedule 1 replaces it rather than adding
										// a second one.
										setAlarm(calSet, "1");

										// The off time starts again from today, so at 14:00 with
										// on 09:00 and off 18:00 the result is tomorrow 09:00 and
										// today 18:00.
										calSet = (Calendar) calNow.clone();
										calSet.set(Calendar.HOUR_OF_DAY,
												timePicker_off.getCurrentHour());
										calSet.set(Calendar.MINUTE,
												timePicker_off
														.getCurrentMinute());
										calSet.set(Calendar.SECOND, 0);
										calSet.set(Calendar.MILLISECOND, 0);

										if (calSet.compareTo(calNow) <= 0) {
											// Today Set time passed, count to
											// tomorrow
											calSet.add(Calendar.DATE, 1);
										}
										sh.save(getActivity(), phoneNo, "1");
										sh.save(getActivity(), pass, "2");

										// The switch state is written as the text "enable" or
										// "disable" under key "3", which the next opening of this
										// dialog reads back to preset the switch.
										if (sw_auto.isChecked())
											sh.save(getActivity(), "enable", "3");
										else
											sh.save(getActivity(), "disable",
													"3");

										// The off alarm for schedule 1 gets request code 2, so it
										// is kept apart from the on alarm.
										setAlarm_off(calSet, "1");

										on_off_time.dismiss();
									}
								});
								btn_back.setOnClickListener(new OnClickListener() {

									public void onClick(View v) {

										on_off_time.dismiss();
									}
								});

								on_off_time.show();
							}
						});

						// Schedule 2 repeats the schedule 1 flow with index "2", request codes 3
						// and 4, and preference keys "4", "5" and "6".
						btn_2nd.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								final Dialog on_off_time = new Dialog(
										getActivity());
								on_off_time.setContentView(R.layout.time_on_off);
								on_off_time.setTitle(R.string.title_alarm);
								final TimePicker timePicker_on = (TimePicker) on_off_time
										.findViewById(R.id.tp_on);
								final TimePicker timePicker_off = (TimePicker) on_off_time
										.findViewById(R.id.tp_off);
								Button btn_send = (Button) on_off_time
										.findViewById(R.id.btn_send_timing);
								Button btn_back = (Button) on_off_time
										.findViewById(R.id.btn_back_timing);
								final Switch sw_auto = (Switch) on_off_time
										.findViewById(R.id.send_auto);
								// Reads schedule 2's own auto-send flag, so the two schedules keep
								// separate switch states.
								if (("" + sh.getValue(getActivity(), "6"))
										.equals("enable")) {
									sw_auto.setChecked(true);
								}
								btn_send.setOnClickListener(new OnClickListener() {

									public void onClick(View v) {

										Calendar calNow = Calendar
												.getInstance();
										Calendar calSet = (Calendar) calNow
												.clone();

										calSet.set(Calendar.HOUR_OF_DAY,
												timePicker_on.getCurrentHour());
										calSet.set(Calendar.MINUTE,
												timePicker_on
														.getCurrentMinute());
										calSet.set(Calendar.SECOND, 0);
										calSet.set(Calendar.MILLISECOND, 0);

										// Same rule as schedule 1: a time equal to or before now
										// moves to the next day.
										if (calSet.compareTo(calNow) <= 0) {
											// Today Set time passed, count to
											// tomorrow
											calSet.add(Calendar.DATE, 1);
										}
										sh.save(getActivity(), phoneNo, "4");
										sh.save(getActivity(), pass, "5");

										setAlarm(calSet, "2");

										calSet = (Calendar) calNow.clone();
										calSet.set(Calendar.HOUR_OF_DAY,
												timePicker_off.getCurrentHour());
										calSet.set(Calendar.MINUTE,
												timePicker_off
														.getCurrentMinute());
										calSet.set(Calendar.SECOND, 0);
										calSet.set(Calendar.MILLISECOND, 0);

										if (calSet.compareTo(calNow) <= 0) {
											// Today Set time passed, count to
											// tomorrow
											calSet.add(Calendar.DATE, 1);
										}
										sh.save(getActivity(), phoneNo, "4");
										sh.save(getActivity(), pass, "5");

										if (sw_auto.isChecked())
											sh.save(getActivity(), "enable", "6");
										else
											sh.save(getActivity(), "disable",
													"6");

										// Request code 4 here, so setting schedule 2 never touches
										// schedule 1's alarms.
										setAlarm_off(calSet, "2");

										on_off_time.dismiss();
									}
								});
								btn_back.setOnClickListener(new OnClickListener() {

									public void onClick(View v) {

										on_off_time.dismiss();
									}
								});

								on_off_time.show();
							}
						});

						// Closes only the chooser; alarms already set stay registered.
						btn_back.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								select_time.dismiss();
							}
						});
						select_time.show();
					}
				});

		// Boil type command, function 41: the surface choice sends status 1 and any other choice
		// status 2.
		v.findViewById(R.id.btn_boil_type).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// custom dialog
						final Dialog device_dialog = new Dialog(getActivity());
						device_dialog.setContentView(R.layout.boil_type_dialog);
						device_dialog.setTitle(R.string.btn_boil_type);
						Button btn_send = (Button) device_dialog
								.findViewById(R.id.btn_send);
						Button btn_back = (Button) device_dialog
								.findViewById(R.id.btn_back);
						deviceMenu = (Spinner) device_dialog
								.findViewById(R.id.status_menu);

						btn_send.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								// The choice is recognised by comparing its display text with the
								// string resource, so the spinner entry must be that same resource
								// string for the first status to be picked.
								device_menu = deviceMenu.getSelectedItem()
										.toString();
								String status;
								if (device_menu
										.equals(getResources().getString(
														R.string.surface))) {
									status = "1";
								} else {
									status = "2";
								}
								// With password 1234 and surface chosen, this gives *1234*41#1#.
								sms = "*" + ExamplesActivity.pass + "*41#"
										+ status + "#";
								// Only builds the command; nothing is sent until the user
								// confirms, and this dialog is closed by the confirmation's Yes
								// button, not here.
								sure_dialog(device_dialog);

							}
						});

						// Back closes the command dialog without building or sending anything.
						btn_back.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								device_dialog.dismiss();

							}
						});

						device_dialog.show();
					}
				});

		// SMS language command, function 46: the en choice sends status 1, anything else 2.
		v.findViewById(R.id.btn_sms_lang).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// custom dialog
						final Dialog device_dialog = new Dialog(getActivity());
						device_dialog.setContentView(R.layout.sms_lang_dialog);
						device_dialog.setTitle(R.string.btn_sms_lang);
						Button btn_send = (Button) device_dialog
								.findViewById(R.id.btn_send);
						Button btn_back = (Button) device_dialog
								.findViewById(R.id.btn_back);
						deviceMenu = (Spinner) device_dialog
								.findViewById(R.id.status_menu);

						btn_send.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								device_menu = deviceMenu.getSelectedItem()
										.toString();
								String status;
								if (device_menu.equals(getResources().getString(R.string.en))) {
									status = "1";
								} else {
									status = "2";
								}
								sms = "*" + ExamplesActivity.pass + "*46#"
										+ status + "#";
								sure_dialog(device_dialog);

							}
						});

						btn_back.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								device_dialog.dismiss();

							}
						});

						device_dialog.show();
					}
				});

		// Alarm time command, function 34: the min1 choice sends status 1, any other 2.
		v.findViewById(R.id.btn_alarm_time).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// custom dialog
						final Dialog device_dialog = new Dialog(getActivity());
						device_dialog.setContentView(R.layout.alarm_time_dialog);
						device_dialog.setTitle(R.string.btn_alarm_time);
						Button btn_send = (Button) device_dialog
								.findViewById(R.id.btn_send);
						Button btn_back = (Button) device_dialog
								.findViewById(R.id.btn_back);
						deviceMenu = (Spinner) device_dialog
								.findViewById(R.id.status_menu);

						btn_send.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								device_menu = deviceMenu.getSelectedItem()
										.toString();
								String status;
								if (device_menu.equals(getResources().getString(R.string.min1))) {
									status = "1";
								} else {
									status = "2";
								}
								sms = "*" + ExamplesActivity.pass + "*34#"
										+ status + "#";
								sure_dialog(device_dialog);

							}
						});

						btn_back.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								device_dialog.dismiss();

							}
						});

						device_dialog.show();
					}
				});

		// Single alarm command, function 33: the multi choice sends status 1 and any other choice
		// 2.
		v.findViewById(R.id.btn_single_alarm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// custom dialog
						final Dialog device_dialog = new Dialog(getActivity());
						device_dialog.setContentView(R.layout.single_alarm_dialog);
						device_dialog.setTitle(R.string.btn_single_alarm);
						Button btn_send = (Button) device_dialog
								.findViewById(R.id.btn_send);
						Button btn_back = (Button) device_dialog
								.findViewById(R.id.btn_back);
						deviceMenu = (Spinner) device_dialog
								.findViewById(R.id.status_menu);

						btn_send.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								device_menu = deviceMenu.getSelectedItem()
										.toString();
								String status;
								if (device_menu.equals(getResources().getString(R.string.multi))) {
									status = "1";
								} else {
									status = "2";
								}
								sms = "*" + ExamplesActivity.pass + "*33#"
										+ status + "#";
								sure_dialog(device_dialog);

							}
						});

						btn_back.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								device_dialog.dismiss();

							}
						});

						device_dialog.show();
					}
				});

		// Output relay command, function 32, has three choices: moment sends 1, permanent 2 and
		// anything else 3.
		v.findViewById(R.id.btn_out_relay).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// custom dialog
						final Dialog device_dialog = new Dialog(getActivity());
						device_dialog.setContentView(R.layout.out_relay_dialog);
						device_dialog.setTitle(R.string.btn_out_relay);
						Button btn_send = (Button) device_dialog
								.findViewById(R.id.btn_send);
						Button btn_back = (Button) device_dialog
								.findViewById(R.id.btn_back);
						deviceMenu = (Spinner) device_dialog
								.findViewById(R.id.status_menu);

						btn_send.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								device_menu = deviceMenu.getSelectedItem()
										.toString();
								String status;
								if (device_menu.equals(getResources().getString(R.string.moment))) {
									status = "1";
								} else if (device_menu
										.equals(getResources().getString(
														R.string.permanent))) {
									status = "2";
								} else {
									status = "3";
								}
								sms = "*" + ExamplesActivity.pass + "*32#"
										+ status + "#";
								sure_dialog(device_dialog);

							}
						});

						btn_back.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								device_dialog.dismiss();

							}
						});

						device_dialog.show();
					}
				});

		// Ding type command, function 31: inner_melody and inner_welcome select the first two
		// statuses and any other choice takes the last branch.
		v.findViewById(R.id.btn_ding_type).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// custom dialog
						final Dialog device_dialog = new Dialog(getActivity());
						device_dialog.setContentView(R.layout.ding_type_dialog);
						device_dialog.setTitle(R.string.btn_ding_type);
						Button btn_send = (Button) device_dialog
								.findViewById(R.id.btn_send);
						Button btn_back = (Button) device_dialog
								.findViewById(R.id.btn_back);
						deviceMenu = (Spinner) device_dialog
								.findViewById(R.id.status_menu);

						btn_send.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								device_menu = deviceMenu.getSelectedItem()
										.toString();
								String status;
								if (device_menu.equals(getResources().getString(
												R.string.inner_melody))) {
									status = "1";
								} else if (device_menu
										.equals(getResources().getString(
														R.string.inner_welcome))) {
									status = "2";
								} else {
									status = "32";
								}
								sms = "*" + ExamplesActivity.pass + "*31#"
										+ status + "#";
								sure_dialog(device_dialog);

							}
						});

						btn_back.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								device_dialog.dismiss();

							}
						});

						device_dialog.show();
					}
				});

		// Entry time command, function 38; it shares time_dialog with the exit time button, and
		// sec30 sends 1, any other choice 2.
		v.findViewById(R.id.btn_enter_time).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// custom dialog
						final Dialog device_dialog = new Dialog(getActivity());
						device_dialog.setContentView(R.layout.time_dialog);
						device_dialog.setTitle(R.string.btn_enter_time);
						Button btn_send = (Button) device_dialog
								.findViewById(R.id.btn_send);
						Button btn_back = (Button) device_dialog
								.findViewById(R.id.btn_back);
						deviceMenu = (Spinner) device_dialog
								.findViewById(R.id.status_menu);

						btn_send.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								device_menu = deviceMenu.getSelectedItem()
										.toString();
								String status;
								if (device_menu.equals(getResources()
												.getString(R.string.sec30))) {
									status = "1";
								} else {
									status = "2";
								}
								sms = "*" + ExamplesActivity.pass + "*38#"
										+ status + "#";
								sure_dialog(device_dialog);

							}
						});

						btn_back.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								device_dialog.dismiss();

							}
						});

						device_dialog.show();
					}
				});

		// Exit time uses the same layout and choices as entry time but function 37.
		v.findViewById(R.id.btn_exit_time).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// custom dialog
						final Dialog device_dialog = new Dialog(getActivity());
						device_dialog.setContentView(R.layout.time_dialog);
						device_dialog.setTitle(R.string.btn_exit_time);
						Button btn_send = (Button) device_dialog
								.findViewById(R.id.btn_send);
						Button btn_back = (Button) device_dialog
								.findViewById(R.id.btn_back);
						deviceMenu = (Spinner) device_dialog
								.findViewById(R.id.status_menu);

						btn_send.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								device_menu = deviceMenu.getSelectedItem()
										.toString();
								String status;
								if (device_menu
										.equals(getResources()
														.getString(
																R.string.sec30))) {
									status = "1";
								} else {
									status = "2";
								}
								sms = "*" + ExamplesActivity.pass + "*37#"
										+ status + "#";
								sure_dialog(device_dialog);

							}
						});

						btn_back.setOnClickListener(new OnClickListener() {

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
	 * Schedules a daily repeating wake-up broadcast to Alarm_on1, starting at targetCal, that
	 * switches the panel on for schedule index ("1" or "2").
	 */
	private void setAlarm(Calendar targetCal, String index) {
		setAlarm(targetCal, index, Alarm_on1.CODE_ON);
	}

	/** Schedules the daily off alarm of schedule index the same way. */
	private void setAlarm_off(Calendar targetCal, String index) {
		setAlarm(targetCal, index, Alarm_on1.CODE_OFF);
	}

	/**
	 * Shared by both wrappers: tags the broadcast with the schedule index and on/off code, then
	 * registers it with AlarmManager. index must be a decimal string because it is parsed for the
	 * request code, otherwise parseInt throws; "1" and "2" are the values passed here.
	 */
	private void setAlarm(Calendar targetCal, String index, String code) {
		Intent intent = new Intent(getActivity(), Alarm_on1.class);
		intent.putExtra(Alarm_on1.EXTRA_INDEX, index);
		intent.putExtra(Alarm_on1.EXTRA_CODE, code);
		// Schedule 1 uses codes 1 (on) and 2 (off), schedule 2 uses 3 and 4.
		int requestCode = RQS_1 + (Integer.parseInt(index) - 1) * 2
				+ (Alarm_on1.CODE_ON.equals(code) ? 0 : 1);
		// With flags 0 an existing PendingIntent for the same request code and intent is returned
		// instead of a new one, and AlarmManager replaces any alarm already set with an equal
		// PendingIntent, which keeps one alarm per code.
		PendingIntent pi = PendingIntent.getBroadcast(getActivity(), requestCode,
				intent, 0);
		AlarmManager am = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		// RTC_WAKEUP counts wall-clock time and wakes the device; the first run is at targetCal
		// and later ones follow every INTERVAL_DAY.
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi); // 24
																				// hours
	}

	/**
	 * Asks for confirmation before sending the command held in sms; current_dial is the command
	 * dialog, closed only on Yes, so No returns the user to their choice.
	 */
	public void sure_dialog(final Dialog current_dial) {
		// custom dialog
		final Dialog inquiry_dialog = new Dialog(getActivity());
		inquiry_dialog.setContentView(R.layout.inquiry_dialog);
		inquiry_dialog.setTitle(R.string.title_sure);
		Button btn_yes = (Button) inquiry_dialog.findViewById(R.id.btn_yes);
		Button btn_no = (Button) inquiry_dialog.findViewById(R.id.btn_no);

		btn_yes.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Reads sms and the activity's number at click time, not when this dialog was
				// built.
				sendSMS(ExamplesActivity.phoneNo, sms);
				inquiry_dialog.dismiss();
				// Both dialogs close right after sending; the results arrive later as toasts from
				// sendSMS.
				current_dial.dismiss();
			}
		});

		btn_no.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				inquiry_dialog.dismiss();

			}
		});

		inquiry_dialog.show();
	}

	/**
	 * Sends one text message and shows toasts for the sent and delivered results. The receivers
	 * are the application's, so they report after the screen has gone too, and each unregisters
	 * at its report.
	 */
	public void sendSMS(String phoneNumber, String message) {
		// Action names that tie each PendingIntent to its receiver below.
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		// Both PendingIntents use request code 0 but differ by action, so they stay distinct; with
		// flags 0 a repeat call reuses the existing ones.
		PendingIntent sentPI = PendingIntent.getBroadcast(getActivity()
				.getApplicationContext(), 0, new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity()
				.getApplicationContext(), 0, new Intent(DELIVERED), 0);

		// ---when the SMS has been sent---
		getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregisters before anything else, so this receiver handles a single sent report.
				context.unregisterReceiver(this);
				// Result codes not listed here show no toast.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context,
							R.string.sms_sent, Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(context,
							R.string.sms_notsend, Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context,
							R.string.no_service, Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(context, "Null PDU",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(context,
							R.string.radio_off, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				context.unregisterReceiver(this);
				// Only OK and canceled are handled; other codes show nothing.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context,
							R.string.delivered, Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(context,
							R.string.not_deliverd, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		// Sends through the default SmsManager with a null service center address, which uses the
		// default one; the two PendingIntents fire the receivers registered above.
		SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

}
