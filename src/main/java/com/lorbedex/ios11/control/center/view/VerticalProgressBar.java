/*
 * Draws a rounded track and, clipped to the bottom share given by level, a white fill. setProgress
 * clamps and stores progress under the object's lock; on the thread that built the view it
 * recomputes level at once, elsewhere it posts a VerticalProgressRunnable, reusing the one parked
 * in pendingUpdate. Progress also survives saved instance state.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded bar filled from the bottom by progress, 0 to max.
 */
public class VerticalProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The thread that constructs the view is taken as the UI thread for the check in setProgress.
     */
    private final long uiThreadId = Thread.currentThread().getId();
    private int max = 255;
    private int progress;
    private float level;
    VerticalProgressRunnable pendingUpdate;

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        trackPaint.setColor(0xFF3A3A3C);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public final int getMax() {
        return max;
    }

    public final synchronized int getCurrentProgress() {
        return progress;
    }

    /**
     * Progress set from code is not from the user.
     */
    public final void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Clamps to 0..max; off the UI thread the redraw is posted.
     */
    final synchronized void setProgress(int progress, boolean fromUser) {
        // Clamps to the range, e.g. 300 becomes 255 and -5 becomes 0 with the default max.
        progress = Math.max(0, Math.min(max, progress));
        // An unchanged value skips both the store and the redraw.
        if (progress != this.progress) {
            this.progress = progress;
            if (uiThreadId == Thread.currentThread().getId()) {
                applyProgress(progress, max, fromUser);
            } else {
                // A parked runnable is taken out of pendingUpdate and given the new values, saving
                // an allocation; otherwise a new one is built.
                VerticalProgressRunnable update = pendingUpdate;
                if (update != null) {
                    pendingUpdate = null;
                    update.update(progress, max, fromUser);
                } else {
                    update = new VerticalProgressRunnable(this, progress, max, fromUser);
                }
                post(update);
            }
        }
    }

    final synchronized void applyProgress(int progress, int max, boolean fromUser) {
        // Level is the filled fraction, e.g. 191 of 255 gives about 0.749; a max of 0 gives an
        // empty bar.
        level = max > 0 ? progress / (float) max : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corner radius is a quarter of the view width.
        float radius = getWidth() / 4f;
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        canvas.save();
        // Keeps only the bottom part of the bar, e.g. an inner height of 200 at level 0.75 shows
        // the fill from 150 above the bottom down.
        canvas.clipRect(rect.left, rect.bottom - rect.height() * level, rect.right, rect.bottom);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        canvas.restore();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SeekBarSavedState state = new SeekBarSavedState(super.onSaveInstanceState());
        state.progress = progress;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state this class's onSaveInstanceState built.
        SeekBarSavedState savedState = (SeekBarSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Goes through setProgress, so the value is clamped again and a value equal to the current
        // one causes no redraw.
        setProgress(savedState.progress);
    }
}
