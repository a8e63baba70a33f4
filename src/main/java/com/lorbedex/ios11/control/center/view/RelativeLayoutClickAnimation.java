/*
 * Gives a RelativeLayout a press effect: on touch down or move it scales up to 1.1, and on up or
 * cancel it scales back to 1, each over 150 ms. Every non-null event first goes to a
 * GestureDetector with a RelativeLayoutSwipeListener. It is then still passed to the
 * RelativeLayout handling, so press and click behaviour keep working.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutClickAnimation extends RelativeLayout {
    /**
     * Scale used while the finger is down; 1.1 means 10 percent larger.
     */
    private float pressedScale = 1.1f;
    private GestureDetector gestureDetector;

    public RelativeLayoutClickAnimation(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public RelativeLayoutClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public RelativeLayoutClickAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector(context);
    }

    private void initGestureDetector(Context context) {
        this.gestureDetector = new GestureDetector(context, new RelativeLayoutSwipeListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                // Super still handles them for press and click handling, and returning true
                // consumes the event.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    animate().scaleX(pressedScale).scaleY(pressedScale).setDuration(150L);
                    super.onTouchEvent(event);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animate().scaleX(1.0F).scaleY(1.0F).setDuration(150L);
                    super.onTouchEvent(event);
                    return true;
            }
        }
        // Other actions and null events fall through to the default handling and return its
        // result.
        return super.onTouchEvent(event);
    }
}
