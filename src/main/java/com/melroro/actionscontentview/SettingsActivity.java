package com.melroro.actionscontentview;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.melroro.R;

/**
 * Edits the panel's phone number ("phone") and password ("pass") in the default preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
    }
}
