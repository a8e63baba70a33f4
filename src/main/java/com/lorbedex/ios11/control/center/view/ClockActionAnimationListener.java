/*
 * When the clock view's animation ends, calls ClockActionView.launch with the view's clock field
 * and then resets the view's state.
 */
package com.lorbedex.ios11.control.center.view;

import android.view.animation.Animation;

final class ClockActionAnimationListener extends BaseViewAnimationListener {

    private ClockActionView view;

    ClockActionAnimationListener(ClockActionView view) {
        super(view);
        this.view = view;
    }

    public final void onAnimationEnd(Animation animation) {
        ClockActionView.launch(view.clock);
        view.resetState();
    }

}
