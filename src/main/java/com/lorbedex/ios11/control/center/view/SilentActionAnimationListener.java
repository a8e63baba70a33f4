/*
 * When the silent view's animation ends, sets the ringer to silent or normal through the view's
 * AudioManager, according to the flag fixed at construction, then shows the matching icon and
 * marks the view pressed.
 */
package com.lorbedex.ios11.control.center.view;

import android.media.AudioManager;
import android.view.animation.Animation;

import com.lorbedex.ios11.control.center.R;

final class SilentActionAnimationListener extends BaseViewAnimationListener {

    private SilentActionView view;
    private boolean silent;

    SilentActionAnimationListener(SilentActionView view, boolean silent) {
        super(view);
        this.view = view;
        this.silent = silent;
    }

    public final void onAnimationEnd(Animation animation) {
        try {
            if (silent) {
                // The ringer mode is set before the icon, so if this call throws, the icon stays
                // as it was.
                view.silentController.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                view.setImageResource(R.drawable.action_silent_on);
            } else {
                view.silentController.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                view.setImageResource(R.drawable.action_silent);
            }
            view.pressed = true;
            // Any failure is swallowed, leaving the icon and pressed flag untouched.
            return;
        } catch (Throwable throwable) {
        }
    }
}
