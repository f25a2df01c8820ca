/*
 * Lists the SMS messages exchanged with one phone number, read from the default preferences, in a
 * single ListView. Pressing the inbox or sent-box button queries the SMS content provider for
 * every row in that box. Rows whose address equals the stored number with a known prefix are
 * copied into an in-memory cursor, and its body column is bound to the list. Sent bodies first
 * pass through convertMsg, which turns a command text into a Persian description and uses
 * lastHashValue to pull out the value part. onCreate must set number before any click, because
 * both branches build their match strings from it.
 */
package com.melroro.actionscontentview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.melroro.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the click listener of both buttons, so onClick tells them apart by comparing
 * the view with each button field.
 */
public class Sms_list extends Activity implements View.OnClickListener {
    Button btnInbox, btnSentbox;
    TextView lblMsg;
    ListView lvMsg;
    /**
     * Replaced with a new adapter on every button press, so the list only ever shows the most
     * recently chosen box.
     */
    SimpleCursorAdapter adapter;
    SharedPreferences setting;
    /**
     * Holds at most the last 10 characters of the stored phone, without any leading prefix;
     * onClick adds prefixes back when it compares addresses.
     */
    String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_list);
        btnInbox = (Button) findViewById(R.id.btn_inbox);
        // Both buttons share this activity as their listener; onClick runs the branch whose button
        // matches the clicked view.
        btnInbox.setOnClickListener(this);
        btnSentbox = (Button) findViewById(R.id.btn_sentbox);
        btnSentbox.setOnClickListener(this);
        lvMsg = (ListView) findViewById(R.id.lvMsg);
        // When the preference key "phone" is missing, number becomes the empty string. The match
        // strings are then just "0", "+98", "98" or "0098" on their own.
        setting = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the last 10 characters are kept, so the number can be compared after any prefix is
        // added. For example, "01234567890" becomes "1234567890". A shorter number, or none, stays
        // whole.
        number = setting.getString("phone", "");
        number = number.substring(Math.max(number.length() - 10, 0), number.length());
    }

    @Override
    public void onClick(View v) {
        if (v == btnInbox) {

            Uri inboxURI = Uri.parse("content://sms/inbox");
            // The copy loops write currRow[0..2] by position, so this order must stay _id,
            // address, body. SimpleCursorAdapter needs the _id column to be present.
            String[] reqCols = new String[]{"_id", "address", "body"};
            ContentResolver cr = getContentResolver();
            // No selection is passed, so the provider returns the whole inbox and the address
            // filtering happens in Java below.
            Cursor c = cr.query(inboxURI, reqCols, null, null, null);
            String row;
            MatrixCursor newCursor = new MatrixCursor(reqCols);
            // Column count of the projection, 3 here, used as the width of each copied row.
            int i = c.getColumnCount();
            Object[] currRow;
            // moveToFirst positions the cursor before the do-while reads the first row; the count
            // check keeps an empty inbox from being read at all.
            c.moveToFirst();
            if (c.getCount() != 0) {
                do {
                    row = c.getString(c.getColumnIndex("address"));
                    // The address must equal a prefixed form exactly. For a number of 9121234567,
                    // the matches are 09121234567, +989121234567 and 989121234567. The sent-box
                    // check also accepts a 0098 prefix; this one does not.
                    if (row.equals("0" + number) || row.equals("+98" + number) || row.equals("98" + number)) {
                        currRow = new Object[i];
                        // Every column is copied as a string, so the new cursor holds plain text
                        // and does not rely on the provider cursor after it is closed.
                        currRow[0] = c.getString(0);
                        currRow[1] = c.getString(1);
                        currRow[2] = c.getString(2);
                        newCursor.addRow(currRow);
                    }
                } while (c.moveToNext());
            }
            // The provider cursor can be closed here because the matching rows were already copied
            // into newCursor.
            c.close();

            // With no match, one placeholder row is added so the list shows a no-results message
            // instead of staying empty. It carries _id "1" and the literal text "null" as its
            // address.
            if (newCursor.getCount() == 0) {
                currRow = new Object[i];
                currRow[0] = "1";
                currRow[1] = "null";
                currRow[2] = "موردی یافت نشد";
                newCursor.addRow(currRow);
            }
            // Only the body column is shown, mapped to the lblMsg view of each row layout. The _id
            // and address columns are kept only in the cursor.
            adapter = new SimpleCursorAdapter(this, R.layout.row,
                    newCursor, new String[]{"body"},
                    new int[]{R.id.lblMsg});

            lvMsg.setAdapter(adapter);
        }

        // Same flow as the inbox branch. It also accepts the 0098 prefix and rewrites each body
        // through convertMsg before storing it.
        if (v == btnSentbox) {
            Uri sentURI = Uri.parse("content://sms/sent");
            String[] reqCols = new String[]{"_id", "address", "body"};
            ContentResolver cr = getContentResolver();
            Cursor c = cr.query(sentURI, reqCols, null, null, null);
            String row;
            MatrixCursor newCursor = new MatrixCursor(reqCols);
            int i = c.getColumnCount();
            Object[] currRow;
            c.moveToFirst();
            if (c.getCount() != 0) {
                do {
                    row = c.getString(c.getColumnIndex("address"));
                    if (row.equals("0" + number) || row.equals("+98" + number) || row.equals("98" + number) || row.equals("0098" + number)) {
                        currRow = new Object[i];
                        currRow[0] = c.getString(0);
                        currRow[1] = c.getString(1);
                        // The body is stored already converted. For example, "*1234*26#1#" is
                        // listed as the code 26 notice for value 1 rather than as the raw command.
                        currRow[2] = convertMsg(c.getString(2));
                        newCursor.addRow(currRow);
                    }
                } while (c.moveToNext());
            }
            c.close();
            // Same placeholder row as the inbox branch, added when no sent message matched.
            if (newCursor.getCount() == 0) {
                currRow = new Object[i];
                currRow[0] = "1";
                currRow[1] = "null";
                currRow[2] = "موردی یافت نشد";
                newCursor.addRow(currRow);
            }
            adapter = new SimpleCursorAdapter(this, R.layout.row,
                    newCursor, new String[]{"body"},
                    new int[]{R.id.lblMsg});

            lvMsg.setAdapter(adapter);
        }
    }

    /**
     * Turns a sent command text into a description. The code is the text between the last "*…#"
     * pair after the first character. For "*1234*26#1#", the input is "1234*26#1#" and the code is
     * "26". Text with no such pair, with a code that is no number, or with a value that its code
     * does not list comes back unchanged.
     */
    private String convertMsg(String msg) {
        int index = 0;
        String totalCode = "";
        String txt = null;
        // The first character is dropped so that the leading "*" cannot start a match. On the full
        // "*1234*26#1#", the lazy match from index 0 would run to the first "#" and give "1234*26"
        // instead of "26". msg must be non-empty, because substring(1, 0) throws on an empty
        // string.
        String input = msg.substring(1, msg.length());
        Pattern pattern = Pattern.compile("([*](.*?)[#])");
        Matcher matcher = pattern.matcher(input);
        // Each find replaces totalCode, so only the last "*…#" pair counts. If there is none,
        // totalCode stays "".
        while (matcher.find()) {
            totalCode = matcher.group(2);
        }

        if (totalCode.equals("")) {
            txt = msg;
        } else if (totalCode.matches("[0-9]{1,9}") && Integer.parseInt(totalCode) <= 20 && Integer.parseInt(totalCode) >= 2) {
            // For codes 2 to 20, the value is read from the first "#…#" pair of the trimmed input,
            // not with lastHashValue. "*1234*5#0912#" gives "0912" and the add text for 5.
            // "*1234*5##" gives "" and the delete text. "*1234*5#" has no pair and gives the
            // view-request text.
            pattern = Pattern.compile("([#](.*?)[#])");
            matcher = pattern.matcher(input);
            if (matcher.find()) {
                input = matcher.group(2);
                if (input.length() == 0)
                    txt = "درخواست حذف شماره در حافظه" + totalCode + "ارسال شد";
                else if (input.length() != 0)
                    txt = "شماره" + input + "به حافظه" + totalCode + "اضافه شد";
            } else
                txt = "درخواست مشاهده شماره در حافظه" + totalCode + "ارسال شد";

        } else {

            // Reached for codes outside 2 to 20 and for codes that are not numbers. Those
            // non-numeric codes fall through to default and return msg unchanged.
            switch (totalCode) {
                case "26": {
                    // lastHashValue reads the full message, not the trimmed input. Most codes take
                    // 1 to enable and 2 to disable. matches("1") needs the whole value to be
                    // exactly "1".
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "هشدار قطع تلفن فعال شد";
                    else if (input.matches("2"))
                        txt = "هشدار قطع تلفن غیر فعال شد";
                    break;
                }
                case "25": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "هشدار قطع و وصل برق فعال شد";
                    else if (input.matches("2"))
                        txt = "هشدار قطع و وصل برق  غیر فعال شد";
                    break;
                }
                case "30": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "ارسال گزارش شارژ سیم کارت فعال شد";
                    else if (input.matches("2"))
                        txt = "ارسال گزارش شارژ سیم کارت غیر فعال شد";
                    break;
                }
                case "31": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "ارسال گزارش دریافت SMS فعال شد";
                    else if (input.matches("2"))
                        txt = "ارسال گزارش دریافت SMS غیر فعال شد";
                    break;
                }
                case "29": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "درخواست تنظیم اولویت با sms ارسال شد";
                    else if (input.matches("2"))
                        txt = "درخواست تنظیم اولویت با تماس ارسال شد";
                    break;
                }
                case "40": {
                    input = lastHashValue(msg);
                    // The two-digit value is first mapped to an index from 0 to 14. Its tens digit
                    // picks output 1 to 5, and its units digit picks off (0), on (1) or momentary
                    // on (2). For example, "31" maps to index 7, the on text for output 3.
                    switch (input) {
                        case "10":
                            index = 0;
                            break;
                        case "11":
                            index = 1;
                            break;
                        case "12":
                            index = 2;
                            break;
                        case "20":
                            index = 3;
                            break;
                        case "21":
                            index = 4;
                            break;
                        case "22":
                            index = 5;
                            break;
                        case "30":
                            index = 6;
                            break;
                        case "31":
                            index = 7;
                            break;
                        case "32":
                            index = 8;
                            break;
                        case "40":
                            index = 9;
                            break;
                        case "41":
                            index = 10;
                            break;
                        case "42":
                            index = 11;
                            break;
                        case "50":
                            index = 12;
                            break;
                        case "51":
                            index = 13;
                            break;
                        case "52":
                            index = 14;
                            break;
                        default:
                            // Any other value, such as "13" or "", gets index -1.
                            index = -1;
                            break;
                    }

                    // No case handles -1, so txt stays null and the original message is returned.
                    switch (index) {
                        case 0:
                            txt = "خروجی شماره 1 خاموش شد";
                            break;
                        case 1:
                            txt = "خروجی شماره 1 روشن شد";
                            break;
                        case 2:
                            txt = "خروجی شماره 1 لحظه ای روشن شد";
                            break;
                        case 3:
                            txt = "خروجی شماره 2 خاموش شد";
                            break;
                        case 4:
                            txt = "خروجی شماره 2 روشن شد";
                            break;
                        case 5:
                            txt = "خروجی شماره 2 لحظه ای روشن شد";
                            break;
                        case 6:
                            txt = "خروجی شماره 3 خاموش شد";
                            break;
                        case 7:
                            txt = "خروجی شماره 3 روشن شد";
                            break;
                        case 8:
                            txt = "خروجی شماره 3 لحظه ای روشن شد";
                            break;
                        case 9:
                            txt = "خروجی شماره 4 خاموش شد";
                            break;
                        case 10:
                            txt = "خروجی شماره 4 روشن شد";
                            break;
                        case 11:
                            txt = "خروجی شماره 4 لحظه ای روشن شد";
                            break;
                        case 12:
                            txt = "خروجی شماره 5 خاموش شد";
                            break;
                        case 13:
                            txt = "خروجی شماره 5 روشن شد";
                            break;
                        case 14:
                            txt = "خروجی شماره 5 لحظه ای روشن شد";
                            break;
                    }

                    break;
                }
                case "28": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "نوع تحریک بر روی سطحی تنظیم شد";
                    else if (input.matches("2"))
                        txt = "نوع تحریک بر روی لحظه ای تنظیم شد";
                    break;
                }

                case "32": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "درخواست تنظیم اپراتور با ایرانسل ارسال شد";
                    else if (input.matches("2"))
                        txt = "درخواست تنظیم اپراتور با همراه اول ارسال شد";
                    break;
                }
                case "33": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "برای زبان ارسال SMS انگلیسی انتخاب شد";
                    else if (input.matches("2"))
                        txt = "برای زبان ارسال SMS فارسی انتخاب شد";
                    break;
                }
                case "23": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "برای پیش فرض سیستم شماره گیری سیم کارت انتخاب شد";
                    else if (input.matches("2"))
                        txt = "برای پیش فرض سیستم شماره گیری خط ثابت انتخاب شد";
                    break;
                }
                case "24": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "برای شماره گیری خط ثابت حالت TONE انتخاب شد";
                    else if (input.matches("2"))
                        txt = "برای شماره گیری خط ثابت حالت PULSE انتخاب شد";
                    break;
                }
                // Codes 72, 70, 60, 61 and 71 take no value. Their text is fixed, whatever follows
                // the code.
                case "72":
                    txt = "درخواست استعلام شارژ ارسال شد";
                    break;
                case "70":
                    txt = "درخواست توقف شماره گیری ارسال شد";
                    break;
                case "60":
                    txt = "دستگاه خاموش شد";
                    break;
                case "61":
                    txt = "دستگاه روشن شد";
                    break;
                case "71":
                    txt = "درخواست استراق سمع محرمانه محل ارسال شد";
                    break;
                case "27": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "استراق سمع محرمانه فعال شد";
                    else if (input.matches("2"))
                        txt = "استراق سمع محرمانه غیر فعال شد";
                    break;
                }
                case "73": {
                    input = lastHashValue(msg);
                    // Codes 73 and 74 append the raw value after a newline. With no "#…#" pair,
                    // the value is "" and only the heading remains.
                    txt = "متن زیر برای تحریک 1 ارسال شد:\n" + input;
                    break;
                }
                case "74": {
                    input = lastHashValue(msg);
                    txt = "متن زیر برای تحریک 2 ارسال شد:\n" + input;
                    break;
                }
                case "35": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "کنترل از راه دور از طریق سیم کارت فعال شد";
                    else if (input.matches("2"))
                        txt = "کنترل از راه دور از طریق سیم کارت غیر فعال شد";
                    break;
                }
                case "36": {
                    input = lastHashValue(msg);
                    if (input.matches("1"))
                        txt = "کنترل از راه دور از طریق خط ثابت فعال شد";
                    else if (input.matches("2"))
                        txt = "کنترل از راه دور از طریق خط ثابت غیر فعال شد";
                    break;
                }

                case "37": {
                    input = lastHashValue(msg);
                    // The value is inserted as the ring count without being checked, so any text
                    // between the last "#…#" pair appears in the result.
                    txt = "تنظیم  تعداد زنگ سیستم کنترل از راه دور با" + input + "زنگ ارسال شد";
                    break;
                }

                case "41": {
                    input = lastHashValue(msg);
                    // Codes 41 and 42 place the value straight into the sentence. No space follows
                    // it, so it runs into the next word.
                    txt = "رمز دستگاه به " + input + "تغییر یافت";
                    break;
                }

                case "42": {
                    input = lastHashValue(msg);
                    txt = "دستگاه با رمز " + input + "شارژ شد";
                    break;
                }

                case "34": {
                    input = lastHashValue(msg);
                    // Code 34 is the only case that accepts four values, 1 to 4. Any other value
                    // leaves txt null.
                    if (input.matches("1"))
                        txt = "تایمر خروجی 5 روی 5 ثانیه تنظیم شد";
                    else if (input.matches("2"))
                        txt = "تایمر خروجی 5 روی 10 ثانیه تنظیم شد";
                    else if (input.matches("3"))
                        txt = "تایمر خروجی 5 روی 15 ثانیه تنظیم شد";
                    else if (input.matches("4"))
                        txt = "تایمر خروجی 5 خاموش شد";
                    break;
                }
                default:
                    // A code outside 2 to 20 that is not listed here returns the message
                    // unchanged.
                    txt = msg;
                    break;
            }
        }
        // txt is null when a code expecting set values gets a different value, including code 40
        // with an unlisted pair; the message is then shown as it is.
        return txt == null ? msg : txt;
    }

    /**
     * Returns the text between the last "#…#" pair, or "" if there is none. The matches do not
     * overlap, so "#1#2#" gives "1" and not "2".
     */
    public String lastHashValue(String input) {
        // Uses the same "#…#" pattern as the memory-slot branch. Callers here pass the whole
        // message, so the value comes from the last pair in the full text.
        Pattern pattern = Pattern.compile("([#](.*?)[#])");
        String textcode = "";
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            // Keeps the text of the last #...# group
            textcode = matcher.group(2);
        }
        return textcode;
    }
}
