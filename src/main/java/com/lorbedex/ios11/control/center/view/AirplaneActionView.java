package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.AttributeSet;

/**
 * Airplane mode toggle, full when on and dimmed when off.
 */
public class AirplaneActionView extends ImageViewClickAnimation {

    public AirplaneActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isAirplaneOn() {
        // A missing setting reads as 0, which counts as off.
        return Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * Only an app holding WRITE_SECURE_SETTINGS may write the mode; otherwise this throws and the
     * caller opens the system screen.
     */
    public final void setAirplaneOn(boolean on) {
        if (getContext().checkCallingOrSelfPermission("android.permission.WRITE_SECURE_SETTINGS")
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("WRITE_SECURE_SETTINGS is not granted");
        }
        Settings.Global.putInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The state extra carries the new mode for receivers of the broadcast.
        intent.putExtra("state", on);
        getContext().sendBroadcast(intent);
        // Refreshed after the write, so the icon shows the value just stored.
        refreshIcon();
    }

    public final void refreshIcon() {
        // Full alpha when on, 0.3 when off.
        setAlpha(isAirplaneOn() ? 1.0F : 0.3F);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshed on attach, since the mode may have changed while the view was not shown.
        refreshIcon();
    }
}
