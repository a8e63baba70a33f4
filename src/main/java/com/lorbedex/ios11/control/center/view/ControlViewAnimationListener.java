/*
 * At the start of a ControlView animation, sets isAnimating and calls the view's listener when one
 * is set; at the end, asks the view to hide itself with hideAnimated(200L).
 */
package com.lorbedex.ios11.control.center.view;

import android.view.animation.Animation;

final class ControlViewAnimationListener implements Animation.AnimationListener {

    private ControlView view;

    ControlViewAnimationListener(ControlView view) {
        this.view = view;
    }

    public final void onAnimationEnd(Animation animation) {
        view.hideAnimated(200L);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        view.isAnimating = true;
        if (view.listener != null)
            view.listener.onTriggered();
    }
}
