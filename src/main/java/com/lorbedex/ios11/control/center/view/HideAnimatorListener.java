/*
 * Finishes a ControlView hide: when the animator ends, this listener detaches itself from the
 * ViewPropertyAnimator, sets the view GONE and clears isAnimating.
 */
package com.lorbedex.ios11.control.center.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

final class HideAnimatorListener extends AnimatorListenerAdapter {

    private ControlView view;
    private ViewPropertyAnimator animator;

    HideAnimatorListener(ControlView view, ViewPropertyAnimator animator) {
        this.view = view;
        this.animator = animator;
    }

    public final void onAnimationEnd(Animator animation) {
        // The view's ViewPropertyAnimator keeps its listener for later animations, so clearing it
        // stops this handler from running again.
        animator.setListener(null);
        view.setVisibility(View.GONE);
        view.isAnimating = false;
    }
}
