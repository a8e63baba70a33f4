/*
 * Flips the owning drawable's on flag when its animator ends; a cancelled run also reaches
 * onAnimationEnd and flips it.
 */
package com.lorbedex.ios11.control.center.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ToggleStateListener extends AnimatorListenerAdapter {

    private ArrowToggleDrawable owner;

    ToggleStateListener(ArrowToggleDrawable owner) {
        this.owner = owner;
    }

    public final void onAnimationEnd(Animator animator) {
        owner.on = !owner.on;
    }
}
