/*
 * Watches three system settings: brightness mode, the manual brightness level, and a key named
 * screen_auto_brightness_adj. After a change that did not come from itself, it logs which kind of
 * change happened and then notifies the listener. It reads the current mode to decide the branch,
 * so a level change counts as manual only in manual mode, and an adjustment change counts only in
 * automatic mode.
 */
package com.lorbedex.ios11.control.center.main.observer;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.lorbedex.ios11.control.center.settings.Logger;

public final class BrightnessObserver extends SettingsObserver {

    private final Uri modeUri;
    private final Uri brightnessUri;
    private final Uri autoAdjustUri;

    public BrightnessObserver(Context context) {
        super(context);
        modeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
        brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        autoAdjustUri = Settings.System.getUriFor("screen_auto_brightness_adj");
    }

    /**
     * Reads the mode on every call. If the setting is missing, the exception is printed and false
     * (not automatic) is returned.
     */
    private static boolean isAutoBrightness(Context context) {
        boolean automatic = false;
        try {
            automatic = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automatic;
    }

    @Override
    public final Uri[] getUris() {
        return new Uri[]{modeUri, brightnessUri, autoAdjustUri};
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.log("bright Observer change:" + selfChange);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        // Changes reported as self-changes skip both the logging and this method's own listener
        // call.
        if (!selfChange) {
            if (modeUri.equals(uri)) {
                Logger.log(" 亮度模式改变");
            } else if (brightnessUri.equals(uri) && !isAutoBrightness(context)) {
                Logger.log("亮度模式为手动模式 值改变");
            } else if (autoAdjustUri.equals(uri) && isAutoBrightness(context)) {
                Logger.log(" 亮度模式为自动模式 值改变");
            } else {
                Logger.log(" 亮度调整 其他");
            }
            if (listener != null) {
                listener.onSettingChanged(this);
            }
        }
    }
}
