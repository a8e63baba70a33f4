/*
 * When the calculator view's animation ends, launches the calculator with the view's appContext
 * and then restores the view through resetCalculatorView.
 */
package com.lorbedex.ios11.control.center.view;

import android.view.animation.Animation;

/**
 * {@link CalculatorActionView} {@link android.view.animation.Animation} listener.
 */
final class CalculatorAnimationListener extends BaseViewAnimationListener {

    /**
     * {@link CalculatorActionView} instance.
     */
    private CalculatorActionView calculatorView;

    /**
     * Constructor.
     *
     * @param view calculator view.
     */
    CalculatorAnimationListener(final CalculatorActionView view) {
        super(view);
        calculatorView = view;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // The launch request is issued before the reset, so the view returns to its resting state
        // afterwards.
        CalculatorActionView.openCalculator(calculatorView.appContext);
        calculatorView.resetCalculatorView();
    }
}
