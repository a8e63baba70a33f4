/*
 * Checks that MainActivity opens with two preference fragments, one for handle settings with the
 * status and music-control entries and one with the rate and privacy-policy entries, and that both
 * lists show rows.
 */
package com.lorbedex.ios11.control.center.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.lorbedex.ios11.control.center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithHandleSettingsAndRatePrivacyEntries() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so both preference lists are bound and have child rows to count.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat handle = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.handle_settings);
        PreferenceFragmentCompat about = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.donate_remove_ads_settings);
        assertNotNull(handle.findPreference("preference_status"));
        assertNotNull(handle.findPreference("preference_music_control"));
        assertNotNull(about.findPreference("preference_rate"));
        assertNotNull(about.findPreference("preference_policy"));
        assertTrue(about.getListView().getChildCount() > 0);
        assertTrue(handle.getListView().getChildCount() > 0);
    }
}
