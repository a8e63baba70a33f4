package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that scales up while pressed and returns to normal size on release or cancel.
 */
public class RelativeLayoutClickAnimation extends RelativeLayout {
    private float pressedScale = 1.1f;
    private GestureDetector gestureDetector;

    /**
     * This constructor creates no gesture detector, so a touch on a view built this way throws in
     * onTouchEvent.
     */
    public RelativeLayoutClickAnimation(Context context) {
        super(context);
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
        this.gestureDetector = new GestureDetector(context, new RelativeLayoutSwipeListener(this, (byte) 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                // 0 and 2 are DOWN and MOVE, 1 and 3 are UP and CANCEL. Returning true consumes
                // the event, so super never handles these actions.
                case 0:
                case 2:
                    animate().scaleX(pressedScale).scaleY(pressedScale).setDuration(150L);
                    return true;
                case 1:
                case 3:
                    animate().scaleX(1.0F).scaleY(1.0F).setDuration(150L);
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
