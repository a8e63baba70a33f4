package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;

/**
 * Wi-Fi action view.
 */
public class WifiActionView extends ImageViewClickAnimation {

    /**
     * {@link WifiManager}.
     */
    public WifiManager wifiManager;

    /**
     * Constructor.
     *
     * @param context context.
     */
    public WifiActionView(final Context context) {
        super(context);
        initWifiManager();
    }

    /**
     * Constructor.
     *
     * @param context context.
     * @param attrs   the attribute parameter.
     */
    public WifiActionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initWifiManager();
    }

    /**
     * Constructor.
     *
     * @param context  context.
     * @param attrs    the attribute parameter.
     * @param defStyle the style definition.
     */
    public WifiActionView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initWifiManager();
    }

    /**
     * Initializes WifiManager instance.
     */
    private void initWifiManager() {
        // The isWifiEnabled() call checks right away that the service can be read; if anything
        // throws, the exception is only printed and wifiManager may stay set or stay null.
        try {
            wifiManager = (WifiManager) appContext.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            wifiManager.isWifiEnabled();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronize the state of the widget {@link WifiActionView} with the Wi-Fi state, by reading
     * the {@link WifiManager#isWifiEnabled()} method.
     */
    public final void syncWithWifi() {

        // A pending press from setWifiEnabled() makes this one sync skip the alpha update, so the
        // animated alpha is not overwritten by a state the radio has not reached yet.
        if (pressed) {
            pressed = false;
        } else if (wifiManager != null && wifiManager.isWifiEnabled()) {
            // Full opacity means Wi-Fi is on, 0.3 means off or unknown; the same pair is used by
            // every alpha change in this class.
            setAlpha(1.0F);
        } else {
            setAlpha(0.3F);
        }
    }

    /**
     * Turns on/off the Wi-Fi.
     *
     * @param enabled enabled/disabled?
     */
    public final void setWifiEnabled(final boolean enabled) {
        // With no WifiManager the toggle does nothing, and the view's alpha and pressed flag stay
        // as they were.
        if (wifiManager != null) {
            try {
                // The pressed flag is set only when the platform took the change, so a refused or
                // failed toggle leaves the next sync to read the real state.
                if (!wifiManager.setWifiEnabled(enabled)) {
                    return;
                }
                pressed = true;
                if (enabled) {
                    this.animate().setDuration(300L).alpha(1.0F).start();
                } else {
                    this.animate().setDuration(300L).alpha(0.3F).start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The alpha is refreshed from the current Wi-Fi state each time the view is attached,
        // fading over 300 ms.
        super.onAttachedToWindow();
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            this.animate().setDuration(300L).alpha(1.0F).start();
        } else {
            this.animate().setDuration(300L).alpha(0.3F).start();
        }
    }
}
