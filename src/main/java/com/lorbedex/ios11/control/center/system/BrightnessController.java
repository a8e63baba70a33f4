/*
 * Reads and writes screen brightness in the system settings on a 0 to 255 scale. When automatic
 * brightness is on, it uses the auto-adjust value, which spans -1 to 1 and is mapped linearly onto
 * 0..255. Otherwise it uses the raw SCREEN_BRIGHTNESS integer. Writes to Settings.System need the
 * permission to change system settings, and failed writes are swallowed.
 */
package com.lorbedex.ios11.control.center.system;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public final class BrightnessController {

    private Context context;

    public BrightnessController(Context context) {
        this.context = context;
    }

    private boolean isAutoBrightness() {
        // The mode counts as manual when the setting is missing.
        boolean autoBrightness = false;
        try {
            autoBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoBrightness;
    }

    private int getRawBrightness() {
        int level = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            level = Settings.System.getInt(contentResolver, Settings.System
                    .SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    private int getAutoBrightnessLevel() {
        float levelf = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // A missing or unreadable value leaves levelf at 0, which maps to the midpoint 127.
            levelf = Settings.System.getFloat(contentResolver, "screen_auto_brightness_adj");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, adj -1 gives 0, adj 0 gives 0.5 * 255 = 127.5, which truncates to 127, and
        // adj 1 gives 255.
        return (int) ((levelf + 1) / 2 * 255);
    }

    public final int getBrightnessLevel() {
        // The mode is checked on every call, so after a mode switch the other setting is read.
        return isAutoBrightness() ? getAutoBrightnessLevel() : getRawBrightness();
    }

    public final void setBrightness(int progress) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (isAutoBrightness()) {
                // The inverse of getAutoBrightnessLevel: progress 255 gives 1, progress 0 gives
                // -1, and progress 127 gives 254/255 - 1, about -0.004.
                float adj = progress * 2f / 255 - 1;
                Settings.System.putFloat(contentResolver, "screen_auto_brightness_adj", adj);
            } else {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS,
                        progress);
            }
        } catch (Throwable throwable) {
            // Swallow
        }
    }

    public final void setAutoBrightness(boolean isAutoBrightness) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    isAutoBrightness ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
    }
}
