/*
 * Starts ExamplesActivity through ScreenTest and checks what it does on its own. It checks that
 * the saved phone and password reach its static fields, and that each list position shows the
 * expected fragment, found by both class and tag. It also checks that the two menu items start the
 * SMS list and settings activities, and that an empty preference store sends the user straight to
 * settings.
 */
package com.melroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;


import com.melroro.actionscontentview.ExamplesActivity;
import com.melroro.actionscontentview.SettingsActivity;
import com.melroro.actionscontentview.Sms_list;
import com.melroro.fragment.DeviceFragment;
import com.melroro.fragment.HomeFragment;
import com.melroro.fragment.OtherFragment;
import com.melroro.fragment.ReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamplesActivityTest extends ScreenTest {

    /**
     * Checks three things: the content area holds exactly this fragment class, a fragment is
     * registered under the tag, and a button from that screen's layout is in the view tree, which
     * proves its view was inflated.
     */
    private void assertShown(Class<?> screen, String tag, int button) {
        assertEquals(screen, activity.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
        assertNotNull(activity.findViewById(button));
    }

    @Test
    public void startsOnHomeWithSavedSettingsAndSwitchesScreens() {
        // start() saved 09121234567 and 1234 before the activity was built, so onResume has copied
        // them into the statics.
        start(0);
        assertShown(HomeFragment.class, HomeFragment.TAG, R.id.btn_charge);
        assertEquals("09121234567", ExamplesActivity.phoneNo);
        assertEquals("1234", ExamplesActivity.pass);
        // Each start builds a new activity and clicks list position n, which pins the resource
        // order: 1 is Device, 2 is Report, 3 is Other.
        start(1);
        assertShown(DeviceFragment.class, DeviceFragment.TAG, R.id.btn_zone_wire);
        start(2);
        assertShown(ReportFragment.class, ReportFragment.TAG, R.id.btn_deliver_alarm);
        start(3);
        assertShown(OtherFragment.class, OtherFragment.TAG, R.id.btn_timing);
    }

    @Test
    public void menuOpensSmsListAndSettings() {
        start(0);
        shadowOf(activity).clickMenuItem(R.id.action_sms_list);
        assertEquals(Sms_list.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Builds the settings activity from the started intent, so loading its preference resource
        // must not throw.
        Robolectric.buildActivity(SettingsActivity.class, settings).setup();
    }

    @Test
    public void opensSettingsWhileNoPhoneIsSaved() {
        // This does not call start(), so after clearing, the phone reads as "" and onResume starts
        // SettingsActivity at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        ExamplesActivity first = Robolectric.buildActivity(ExamplesActivity.class).setup().get();
        assertEquals(SettingsActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }
}
