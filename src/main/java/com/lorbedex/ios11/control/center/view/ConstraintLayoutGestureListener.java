/*
 * Gesture listener whose layout argument is unused; onDown and onFling both return false, so
 * neither a down nor a fling is reported as consumed.
 */
package com.lorbedex.ios11.control.center.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ConstraintLayoutGestureListener extends GestureDetector.SimpleOnGestureListener {

    ConstraintLayoutGestureListener(ConstraintLayoutAnimation layout) {
    }

    public final boolean onDown(MotionEvent e) {
        return false;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
