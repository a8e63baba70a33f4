/*
 * Clock tile: performAction attaches a ClockActionAnimationListener and plays the click animation,
 * launch opens the alarms, and resetState clears the animation; the constructor's context is kept
 * in the clock field.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.util.AttributeSet;

import com.lorbedex.ios11.control.center.settings.Preferences;

/**
 * Clock shortcut: a click plays the click animation, then launches the saved app or the
 * system's own.
 */
public class ClockActionView extends ImageViewClickAnimation {
    Context clock;

    public ClockActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clock = context;
    }

    static void launch(Context context) {
        // The fallback is the system action that shows the alarm list.
        launchSavedApp(context, Preferences.getInstance().getClockApplication(), new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    public final void performAction() {
        // The listener is set before the animation starts so it is in place when that animation
        // ends.
        fadeInAnimation.setAnimationListener(new ClockActionAnimationListener(this));
        startAnimation(fadeOutAnimation);
    }

    final void resetState() {
        clearAnimation();
    }
}
