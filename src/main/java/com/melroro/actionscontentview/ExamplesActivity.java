/*
 * Hosts the app's four screens in one activity. A side list built from two string arrays turns a
 * click into a URI, and show() maps that URI to a new fragment placed in the content area under
 * the fragment's TAG. onResume copies the panel's phone and password from the default preferences
 * into static fields that other code reads, and it opens SettingsActivity while no phone is
 * stored. The options menu starts the SMS list or the settings screen.
 */
package com.melroro.actionscontentview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melroro.R;
import com.melroro.fragment.DeviceFragment;
import com.melroro.fragment.HomeFragment;
import com.melroro.fragment.OtherFragment;
import com.melroro.fragment.ReportFragment;

/**
 * The start screen: a list of the four screens beside the one that is shown. Holds the panel's
 * phone number and password that every screen sends its commands with.
 */
public class ExamplesActivity extends FragmentActivity {

    /** The panel's phone number and password, read from the settings each time this comes back. */
    public static String phoneNo = "", pass = "";

    /**
     * Names and links are two parallel resource arrays matched by position: clicking row i parses
     * links[i]. A links array shorter than the names array throws on a click past its end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example);

        final String[] links = getResources().getStringArray(R.array.actions_links);
        ListView actions = (ListView) findViewById(R.id.actions);
        actions.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.actions_names)));
        actions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                show(Uri.parse(links[position]));
            }
        });

        // Runs only on the first creation, because after recreation the fragment manager restores
        // the fragment that was shown, and replacing it with Home would lose that screen.
        if (savedInstanceState == null)
            show(HomeFragment.HOME_URI);
    }

    /**
     * Reads the settings here rather than in onCreate, so values saved in SettingsActivity are in
     * place as soon as the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        phoneNo = prefs.getString("phone", "");
        pass = prefs.getString("pass", "");
        // A missing phone reads as "", so this also covers a first start. Because the check runs
        // on every resume, leaving settings without saving a phone opens settings again.
        if (phoneNo.length() == 0)
            startActivity(new Intent(this, SettingsActivity.class));
    }

    /** Shows the screen whose URI is uri in the content area, under its TAG. */
    private void show(Uri uri) {
        // The chain tests Device, Report and Other in turn. Any other URI, including HOME_URI and
        // unknown links, falls through to HomeFragment.
        Fragment fragment;
        String tag;
        if (DeviceFragment.DEVICE_URI.equals(uri)) {
            fragment = new DeviceFragment();
            tag = DeviceFragment.TAG;
        } else if (ReportFragment.REPORT_URI.equals(uri)) {
            fragment = new ReportFragment();
            tag = ReportFragment.TAG;
        } else if (OtherFragment.OTHER_URI.equals(uri)) {
            fragment = new OtherFragment();
            tag = OtherFragment.TAG;
        } else {
            fragment = new HomeFragment();
            tag = HomeFragment.TAG;
        }
        // replace removes whatever fragment the content area holds, so only one screen is attached
        // at a time. The tag lets callers find the screen with findFragmentByTag.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than these two go to the superclass, which returns false for them unless it
        // handles them itself.
        switch (item.getItemId()) {
            case R.id.action_sms_list:
                startActivity(new Intent(this, Sms_list.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
