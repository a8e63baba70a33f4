package com.lorbedex.ios11.control.center.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ConstraintLayoutSwipeListener extends GestureDetector.SimpleOnGestureListener {

    ConstraintLayoutSwipeListener(ConstraintLayoutClickAnimation layout) {
    }

    public final boolean onDown(MotionEvent motionevent) {
        return false;
    }

    /**
     * Every path returns false; the 200 px and 200 px/s checks only pick an early return and never
     * consume the fling.
     */
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float velocityX, float velocityY) {
        float deltaX;
        double deltaY;

        try {
            deltaY = motionevent1.getY() - motionevent.getY();
            deltaX = motionevent1.getX() - motionevent.getX();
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
