/*
 * Calculator tile: performAction attaches a CalculatorAnimationListener and plays the click
 * animation; openCalculator does the launch, and resetCalculatorView clears the animation again.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.lorbedex.ios11.control.center.settings.Preferences;

/**
 * Calculator shortcut: a click plays the click animation, then launches the saved app or the
 * system's own.
 */
public class CalculatorActionView extends ImageViewClickAnimation {

    public CalculatorActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands launchSavedApp the calculator app saved in Preferences and, as the fallback, a main
     * selector intent for the calculator category.
     */
    static void openCalculator(Context context) {
        launchSavedApp(context, Preferences.getInstance().getCalculatorApplication(),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
    }

    public final void performAction() {
        // The listener is set before the animation starts, so it is in place when the animation it
        // watches ends.
        fadeInAnimation.setAnimationListener(new CalculatorAnimationListener(this));
        startAnimation(fadeOutAnimation);
    }

    final void resetCalculatorView() {
        clearAnimation();
    }
}
