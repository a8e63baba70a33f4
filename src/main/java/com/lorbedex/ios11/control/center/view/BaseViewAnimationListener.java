package com.lorbedex.ios11.control.center.view;

import android.view.animation.Animation;

/**
 * Base of the tile listeners, which act only when their animation ends.
 */
abstract class BaseViewAnimationListener implements Animation.AnimationListener {

    /**
     * The view is not kept; subclasses keep what they need and supply onAnimationEnd.
     */
    BaseViewAnimationListener(ImageViewClickAnimation view) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
