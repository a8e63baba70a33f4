/*
 * Gesture callbacks for an ImageViewClickAnimation that measure fling direction but consume
 * nothing: onDown and onFling both return false, and the constructor argument is not stored.
 */
package com.lorbedex.ios11.control.center.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Swipe gesture listener.
 */
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Constructor.
     *
     * @param imageView the imageview.
     */
    SwipeGestureListener(final ImageViewClickAnimation imageView) {
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2,
                                 final float velocityX, final float velocityY) {
        // Exceptions from the event arguments, such as a null first event, are caught and ignored.
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // The dominant axis picks the branch. A fling qualifies only past 200 px of travel and
            // 200 px/s of speed in the positive direction, right or down; 250 px right at 300 px/s
            // is one example. Both branches are empty.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 200.0F
                        && Math.abs(velocityX) > 200.0F
                        && diffX > 0) {
                    // Swipes are not handled
                }
            } else if (Math.abs(diffY) > 200.0F
                    && Math.abs(velocityY) > 200.0F
                    && diffY > 0) {
                // Swipes are not handled
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
        return false;
    }
}
