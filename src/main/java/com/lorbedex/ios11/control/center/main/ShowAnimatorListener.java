package com.lorbedex.ios11.control.center.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Shows the layout at the start of the fade-in so the alpha change can be seen.
 */
final class ShowAnimatorListener extends AnimatorListenerAdapter {
   private ControlCenterShowCallback owner;

   ShowAnimatorListener(ControlCenterShowCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      // 0 is VISIBLE.
      this.owner.service.actionLayout.setVisibility(0);
   }
}
