package com.lorbedex.ios11.control.center.view;

import android.view.animation.Animation;

import com.lorbedex.ios11.control.center.R;

final class SilentActionAnimationListener extends BaseViewAnimationListener {

    private SilentActionView view;
    private boolean silent;

    SilentActionAnimationListener(SilentActionView silentactionview, boolean flag) {
        super(silentactionview);
        view = silentactionview;
        silent = flag;
    }

    public final void onAnimationEnd(Animation animation) {
        try {
            if (silent) {
                // Ringer mode 0 is silent and 2 is normal.
                view.silentController.audioManager.setRingerMode(0);
                view.setImageResource(R.drawable.action_silent_on);
            } else {
                view.silentController.audioManager.setRingerMode(2);
                view.setImageResource(R.drawable.action_silent);
            }
            view.pressed = true;
            // Any failure is swallowed, leaving the icon and pressed flag untouched.
            return;
        } catch (Throwable throwable) {
        }
    }
}
