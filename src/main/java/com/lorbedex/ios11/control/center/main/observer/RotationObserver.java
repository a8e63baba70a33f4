/*
 * Watches only the accelerometer auto-rotation system setting; register subscribes to that single
 * URI.
 */
package com.lorbedex.ios11.control.center.main.observer;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.lorbedex.ios11.control.center.settings.Logger;

public final class RotationObserver extends SettingsObserver {

    public RotationObserver(Context context) {
        super(context);
    }

    @Override
    public final Uri[] getUris() {
        return new Uri[]{Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)};
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.log("rotation Observer change:" + selfChange);
    }
}
