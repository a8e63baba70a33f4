package com.lorbedex.ios11.control.center;

import android.app.Application;

/**
 * The application named in the manifest; holds the instance that Preferences and the helpers use
 * as their context.
 */
public class ControlCenterApplication extends Application {
    private static ControlCenterApplication instance;

    /**
     * Null until onCreate has run, so AppHelper.dpToPx and other users of this instance must not
     * run before the application is created.
     */
    public static ControlCenterApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
