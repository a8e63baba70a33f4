/*
 * Turns touches on a VerticalProgressBar into progress. A press starts tracking and sets progress
 * at once, moves follow the finger, and release sets the final value before stopping. Subclasses
 * learn of the start and end of a drag through the two hooks; a cancel ends tracking without
 * moving progress.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A vertical bar that the user drags: the top edge is max and the bottom edge 0.
 */
public abstract class AbsVerticalSeekBar extends VerticalProgressBar {

    public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    abstract void onStartTracking();

    abstract void onStopTracking();

    /**
     * Sets progress from a touch at height y in this view.
     */
    void updateProgress(float y, boolean fromUser) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Maps the touch height to a fraction from the bottom, e.g. height 200 with no padding and
        // y 50 gives 1 - 50/200 = 0.75, so with max 255 progress becomes round(191.25) = 191;
        // touches above the top or below the bottom clamp to max or 0, and a view with no inner
        // height yields 0.
        float scale = available > 0 ? 1f - (y - getPaddingTop()) / available : 0f;
        setProgress(Math.round(Math.max(0f, Math.min(1f, scale)) * getMax()), fromUser);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once it has begun here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                onStartTracking();
                updateProgress(event.getY(), true);
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgress(event.getY(), true);
                break;
            case MotionEvent.ACTION_UP:
                updateProgress(event.getY(), true);
                onStopTracking();
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                onStopTracking();
                setPressed(false);
                break;
            default:
                break;
        }
        // Returning true for every event while enabled keeps the move and up events coming to this
        // view.
        return true;
    }
}
