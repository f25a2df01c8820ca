package com.melroro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps short texts under keys in the app's own preferences file; the on/off schedules store
 * their phone number, password and switch state here.
 */
public class SharedPreference2 {

    static final String PREFS_NAME = "com.melroro.schedules";

    public void save(Context context, String value, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /** Returns the text stored under key, or null when none is stored. */
    public String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
