/*
 * Refreshes a ControlView after a settings observer fires, choosing the work by the observer's
 * runtime type: a BrightnessObserver reloads the brightness level and updates the icon and seek
 * bar from it, a RotationObserver refreshes the rotate action's icon, and any other observer does
 * nothing.
 */
package com.lorbedex.ios11.control.center.view;

import com.lorbedex.ios11.control.center.main.observer.BrightnessObserver;
import com.lorbedex.ios11.control.center.main.observer.RotationObserver;
import com.lorbedex.ios11.control.center.main.observer.SettingsObserver;

final class ActionDispatchRunnable implements Runnable {

    private ControlView view;
    private SettingsObserver observer;

    ActionDispatchRunnable(ControlView view, SettingsObserver observer) {
        this.view = view;
        this.observer = observer;
    }

    public final void run() {
        if (observer instanceof BrightnessObserver) {
            view.brightnessLevel = view.brightnessController.getBrightnessLevel();
            view.setBrightnessIcon(view.brightnessLevel);
            view.brightnessSeekBar.setProgress(view.brightnessLevel);
        } else if (observer instanceof RotationObserver) {
            view.rotateAction.refreshIcon();
        }
    }
}
