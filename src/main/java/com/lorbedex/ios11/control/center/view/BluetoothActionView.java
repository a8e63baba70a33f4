package com.lorbedex.ios11.control.center.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Bluetooth toggle, full when on and dimmed when off, as WifiActionView shows Wi-Fi.
 */
public class BluetoothActionView extends ImageViewClickAnimation {

    /**
     * Null on a device without Bluetooth; every use below checks it.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public BluetoothActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isBluetoothOn() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * The adapter turns on or off a little later, so the next refresh is skipped, as Wi-Fi does.
     */
    public final void setBluetoothOn(boolean on) {
        // When the request is refused, nothing changes and the next refresh is not skipped.
        if (adapter != null && (on ? adapter.enable() : adapter.disable())) {
            pressed = true;
            animate().setDuration(300L).alpha(on ? 1.0F : 0.3F).start();
        }
    }

    public final void refreshIcon() {
        // The adapter still reports the old state until the change completes, so one refresh is
        // skipped to keep the animated alpha.
        if (pressed) {
            pressed = false;
        } else {
            setAlpha(isBluetoothOn() ? 1.0F : 0.3F);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshIcon();
    }
}
