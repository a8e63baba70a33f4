/*
 * Gives the view it serves an oval outline covering its whole bounds.
 */
package com.lorbedex.ios11.control.center.view;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips PlayPauseView to a circle.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class OutlineProvider extends ViewOutlineProvider {

    OutlineProvider(PlayPauseView view) {
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // The oval follows the view's width and height, so it is a circle only when the view is
        // square.
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
