/*
 * Enlarges this layout while a finger is down or moving on it, and returns it to normal size on
 * release or cancel, each over 150 ms. Every event is first handed to a gesture detector built on
 * ConstraintLayoutSwipeListener.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ConstraintLayoutClickAnimation extends ConstraintLayout {

	/**
	 * Fixed pressed scale of 1.1; unlike ImageViewClickAnimation, this class does not read it from
	 * an XML attribute.
	 */
	private float scaleFactor = 1.1f;
	private GestureDetector gestureDetector;

	public ConstraintLayoutClickAnimation(Context context) {
		super(context);
		initGestureDetector(context);
	}

	public ConstraintLayoutClickAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetector(context);
	}

	public ConstraintLayoutClickAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initGestureDetector(context);
	}

	private void initGestureDetector(Context context) {
		gestureDetector = new GestureDetector(context, new ConstraintLayoutSwipeListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A null event goes straight to the superclass.
		if (event != null) {
			gestureDetector.onTouchEvent(event);
			// DOWN, MOVE, UP and CANCEL are consumed here, after the ConstraintLayout handler has
			// seen them for its press and click handling; other actions fall through to it.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// Each MOVE event requests the same target scale, so the layout stays enlarged
					// while the finger moves.
					animate().scaleX(scaleFactor).scaleY(scaleFactor).setDuration(150);
					super.onTouchEvent(event);
					return true;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					animate().scaleX(1f).scaleY(1f).setDuration(150);
					super.onTouchEvent(event);
					return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
