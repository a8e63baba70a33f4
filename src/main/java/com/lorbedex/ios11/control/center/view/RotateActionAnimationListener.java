/*
 * Applies the rotation choice fixed at construction once the rotate view's animation ends: locked
 * shows the yellow background and lock icon and writes 0 to ACCELEROMETER_ROTATION, unlocked
 * restores the plain ones and writes 1, and either way pressed then becomes true.
 */
package com.lorbedex.ios11.control.center.view;

import android.provider.Settings;
import android.view.animation.Animation;

import com.lorbedex.ios11.control.center.R;

final class RotateActionAnimationListener extends BaseViewAnimationListener {

    private RotateActionView view;
    private boolean rotationLocked;

    RotateActionAnimationListener(RotateActionView view, boolean rotationLocked) {
        super(view);
        this.view = view;
        this.rotationLocked = rotationLocked;
    }

    public final void onAnimationEnd(Animation animation) {
        try {
            if (rotationLocked) {
                // The icon and background change before the settings write, so a failed write
                // leaves the new look in place while the setting stays as it was.
                view.setBackgroundResource(R.drawable.corner_background_yellow);
                view.setImageResource(R.drawable.action_lock_rotate);
                // Writing system settings needs the write-settings permission; a failure is caught
                // and pressed is left unchanged.
                Settings.System.putInt(view.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            } else {
                view.setBackgroundResource(R.drawable.corner_background);
                view.setImageResource(R.drawable.action_rotate);
                Settings.System.putInt(view.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            }
            view.pressed = true;
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
