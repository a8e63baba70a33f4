package com.lorbedex.ios11.control.center.view;

import android.view.animation.Animation;

/**
 * {@link ImageViewClickAnimation} {@link android.view.animation.Animation} listener.
 */
final class ClickAnimationListener extends BaseViewAnimationListener {

    /**
     * {@link ImageViewClickAnimation} instance.
     */
    private ImageViewClickAnimation imageView;

    /**
     * Constructor.
     *
     * @param imageView {@link ImageViewClickAnimation} instance.
     */
    ClickAnimationListener(final ImageViewClickAnimation imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    /**
     * When the first animation ends, the view's fadeInAnimation is started as a second phase.
     */
    @Override
    public final void onAnimationEnd(final Animation animation) {
        imageView.startAnimation(imageView.fadeInAnimation);
    }
}
