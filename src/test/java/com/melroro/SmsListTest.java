/*
 * Serves a fake SMS store from a ContentProvider registered under the "sms" authority, with rows
 * taken from two static lists. It opens Sms_list and reads the text views of its list. The cases
 * cover which inbox rows match the saved panel number, the single line shown when nothing matches,
 * a missing or short saved number, how sent commands are turned into sentences or left as raw
 * text, and lastHashValue.
 */
package com.melroro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.melroro.actionscontentview.Sms_list;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsListTest extends ScreenTest {

    /** Test-only stand-in for the phone's SMS store: serves the rows of inbox and sent. */
    public static class SmsStore extends ContentProvider {
        /**
         * The lists are static and outlive each test, so each test clears the list it fills. Rows
         * hold id, address and body in that order.
         */
        static final List<String[]> inbox = new ArrayList<>(), sent = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow throws unless the query's projection has as many columns as the row's three
            // values. Values are placed by position, in the projection's column order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI whose last segment is "inbox" reads the inbox; any other URI reads the sent
            // list.
            for (String[] row : "inbox".equals(uri.getLastPathSegment()) ? inbox : sent)
                cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Only query serves data; the other operations return empty results.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String[] row(String address, String body) {
        // The id is the total row count so far, so ids stay distinct while nothing is cleared. For
        // example, with two inbox rows and one sent row, the next id is "3".
        return new String[]{String.valueOf(SmsStore.inbox.size() + SmsStore.sent.size()), address, body};
    }

    /** Opens Sms_list from the menu, taps the box's button and returns the listed texts. */
    private List<String> open(int box) {
        // Registers the provider again before each open. start(0) then saves phone 09121234567,
        // which is the number Sms_list filters on.
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        start(0);
        shadowOf(activity).clickMenuItem(R.id.action_sms_list);
        // Starts Sms_list with the intent that the menu click produced, as the app itself starts
        // it.
        return texts(Robolectric.buildActivity(Sms_list.class, shadowOf(activity).getNextStartedActivity()).setup().get(), box);
    }

    private static List<String> texts(Sms_list list, int box) {
        // Clicks the box button first, then builds each row view from the adapter with no view to
        // reuse and reads its message label.
        list.findViewById(box).performClick();
        ListView lv = (ListView) list.findViewById(R.id.lvMsg);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.lblMsg)).getText().toString());
        return texts;
    }

    @Test
    public void inboxListsOnlyThePanelsNumber() {
        SmsStore.inbox.clear();
        // The local form, the +98 form and the bare 98 form of the saved number all match and keep
        // their order. The row from 09350000000 is left out.
        SmsStore.inbox.add(row("09121234567", "a"));
        SmsStore.inbox.add(row("+989121234567", "b"));
        SmsStore.inbox.add(row("989121234567", "c"));
        SmsStore.inbox.add(row("09350000000", "d"));
        assertEquals(List.of("a", "b", "c"), open(R.id.btn_inbox));
        SmsStore.inbox.clear();
        // An empty inbox shows a single fixed line rather than an empty list.
        assertEquals(List.of("موردی یافت نشد"), open(R.id.btn_inbox));
    }

    @Test
    public void opensWithNoOrAShortSavedNumber() {
        SmsStore.inbox.clear();
        SmsStore.inbox.add(row("0912345", "a"));
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        // No start() here, so no phone is saved. The row from 0912345 does not match, and the
        // fixed line is shown.
        assertEquals(List.of("موردی یافت نشد"), texts(Robolectric.buildActivity(Sms_list.class).setup().get(), R.id.btn_inbox));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phone", "912345").commit();
        // With the short number 912345 saved, the same row is listed.
        assertEquals(List.of("a"), texts(Robolectric.buildActivity(Sms_list.class).setup().get(), R.id.btn_inbox));
    }

    @Test
    public void sentBoxDecodesCommands() {
        SmsStore.sent.clear();
        // Only the first eight bodies become sentences. An unknown code (99), a non-numeric code,
        // a code 26 or 40 without its value, a 26 with value 41, and plain text are listed
        // unchanged.
        String[] bodies = {"*1234*26#1#", "*1234*5#09350000000#", "*1234*72#", "*1234*99#",
                "*1234*7#", "*1234*7##", "*1234*40#31#", "*1234*73#door open#", "hello",
                "*1234*ab#", "*1234*26#", "*1234*40#", "*1234*26#41#"};
        for (String body : bodies)
            SmsStore.sent.add(row("00989121234567", body));
        // This row's address is not the panel's number, so its text is missing from the expected
        // list.
        SmsStore.sent.add(row("09350000000", "*1234*61#"));
        assertEquals(List.of("هشدار قطع تلفن فعال شد",
                "شماره09350000000به حافظه5اضافه شد",
                "درخواست استعلام شارژ ارسال شد",
                "*1234*99#",
                "درخواست مشاهده شماره در حافظه7ارسال شد",
                "درخواست حذف شماره در حافظه7ارسال شد",
                "خروجی شماره 3 روشن شد",
                "متن زیر برای تحریک 1 ارسال شد:\ndoor open",
                "hello", "*1234*ab#", "*1234*26#", "*1234*40#", "*1234*26#41#"), open(R.id.btn_sentbox));
    }

    @Test
    public void lastHashValueTakesTheLastPair() {
        Sms_list list = new Sms_list();
        // Returns the text between the last two '#' signs: "#1#2#" gives "2" and "*1*#a#b#c#"
        // gives "c". A text with no '#' gives "".
        assertEquals("1", list.lastHashValue("#1#2#"));
        assertEquals("c", list.lastHashValue("*1*#a#b#c#"));
        assertEquals("", list.lastHashValue("*1234*72"));
    }
}
