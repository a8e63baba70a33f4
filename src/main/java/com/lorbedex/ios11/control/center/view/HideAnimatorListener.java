package com.lorbedex.ios11.control.center.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

final class HideAnimatorListener extends AnimatorListenerAdapter {

    private ControlView view;
    private ViewPropertyAnimator animator;

    HideAnimatorListener(ControlView controlview, ViewPropertyAnimator viewpropertyanimator) {
        view = controlview;
        animator = viewpropertyanimator;
    }

    public final void onAnimationEnd(Animator animator1) {
        // Detaches itself first so the shared animator's later animations do not rerun this hide.
        animator.setListener(null);
        view.setVisibility(View.GONE);
        view.isAnimating = false;
    }
}
