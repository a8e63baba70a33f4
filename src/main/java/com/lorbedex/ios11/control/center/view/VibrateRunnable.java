/*
 * Vibrates the view's vibrator for 38 milliseconds; any Throwable from the call is swallowed, so a
 * failure only skips the vibration.
 */
package com.lorbedex.ios11.control.center.view;

final class VibrateRunnable implements Runnable {

    private ControlView view;

    VibrateRunnable(ControlView view) {
        this.view = view;
    }

    public final void run() {
        try {
            view.vibrator.vibrate(38);
        } catch (Throwable throwable) {
        }
    }
}
