package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Vertical SeekBar component.
 */
public class VerticalSeekBar extends AbsVerticalSeekBar {

    /**
     * Listener for SeekBar events.
     */
    private VerticalSeekBarListener listener;

    /**
     * Constructor.
     *
     * @param context context in which this view is attached.
     */
    public VerticalSeekBar(final Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context context in which this view is attached.
     * @param attrs   the attribute parameter.
     */
    public VerticalSeekBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    /**
     * Constructor.
     *
     * @param context  context in which this view is attached.
     * @param attrs    the attribute parameter.
     * @param defStyle the style definition.
     */
    public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called when a drag begins; the listener is told before any progress update from that drag
     * arrives.
     */
    @Override
    final void onStartTracking() {
        if (listener != null) {
            listener.onSeekStart(this);
        }
    }

    /**
     * Stopping a drag is not reported to the listener, so it only learns about a drag's start and
     * each progress change.
     */
    @Override
    final void onStopTracking() {
    }

    @Override
    final void updateProgress(final float y, final boolean fromUser) {
        // The base class updates the progress first, so getCurrentProgress() already returns the
        // new value when the listener is notified.
        super.updateProgress(y, fromUser);
        if (listener != null) {
            listener.onSeekProgressChanged(this, getCurrentProgress(), fromUser);
        }
    }

    /**
     * Sets the listener for progress changes events.
     *
     * @param listener listener.
     */
    public final void setListener(final VerticalSeekBarListener listener) {
        // Passing null stops all notifications; only one listener is held, so a second call
        // replaces the first.
        this.listener = listener;
    }
}
