package com.aaa;

import android.app.Activity;

/**
 * Stand-in for the ad library that HandleSettingsActivity calls; it loads and shows no ad.
 */
public final class Fin {
    public static void loadAds(Activity activity, String placement) {
    }

    public static void showAds(Activity activity, String placement) {
    }
}
