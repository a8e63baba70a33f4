/*
 * Checks the two about entries of the main screen's preference fragment. A click on the rate entry
 * or the privacy policy entry must start a view intent. Once Robolectric checks that an activity
 * can take each intent, the same click must start nothing and show the not-found toast instead.
 * setUp builds a main activity, finds the fragment and empties the queue of started activities, so
 * each click reads only the intent its own tap started.
 */
package com.lorbedex.ios11.control.center.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.lorbedex.ios11.control.center.Fresh;
import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rate and privacy policy entries of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutEntriesTest {
    private Application app;
    private PreferenceFragmentCompat about;

    @Before
    public void setUp() {
        app = Fresh.app();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is found through the container id R.id.donate_remove_ads_settings and cast
        // to PreferenceFragmentCompat, so findPreference can resolve the entry keys.
        about = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.donate_remove_ads_settings);
        // Building the activity may already record started activities; clearing them keeps click
        // from returning one of those.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Clicks the preference with the given key and returns the intent of the next started
     * activity, or null when the click started none.
     */
    private Intent click(String key) {
        about.findPreference(key).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rateOpensThisAppsStorePageOrSaysNoAppCanOpenIt() {
        Intent store = click("preference_rate");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // With activity checking on, the shadow refuses an intent that no registered activity
        // resolves, so the click takes its not-found branch.
        shadowOf(app).checkActivities(true);
        assertNull(click("preference_rate"));
        assertEquals(app.getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensInABrowserTaskOrSaysNoAppCanOpenIt() {
        Intent browser = click("preference_policy");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));
        // The new-task flag is tested as one bit, since other flags may be set alongside it.
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        shadowOf(app).checkActivities(true);
        assertNull(click("preference_policy"));
        assertEquals(app.getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());
    }
}
