/*
 * Measures a fling and tests it against 200-unit thresholds, treating it as horizontal when the X
 * travel is larger than the Y travel; every path returns false, so the gesture is never reported
 * as consumed.
 */
package com.lorbedex.ios11.control.center.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ConstraintLayoutSwipeListener extends GestureDetector.SimpleOnGestureListener {

    ConstraintLayoutSwipeListener(ConstraintLayoutClickAnimation layout) {
    }

    public final boolean onDown(MotionEvent e) {
        return false;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float deltaX;
        double deltaY;

        try {
            deltaY = e2.getY() - e1.getY();
            deltaX = e2.getX() - e1.getX();
            // Example: dx 250, dy 100 and velocityX 150 take the horizontal branch, pass the
            // distance test and stop at the velocity test; a vertical fling checks its distance
            // only.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (Math.abs(deltaX) <= 200) {
                    return false;
                }
                if (Math.abs(velocityX) <= 200) {
                    return false;
                }
            } else {
                if (Math.abs(deltaY) <= 200) {
                    return false;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        return false;
    }
}
