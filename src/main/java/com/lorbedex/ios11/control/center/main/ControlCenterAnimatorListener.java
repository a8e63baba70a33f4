package com.lorbedex.ios11.control.center.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Hides the layout only once the animation has finished, so the fade stays visible.
 */
final class ControlCenterAnimatorListener extends AnimatorListenerAdapter {
   private ControlCenterService service;

   ControlCenterAnimatorListener(ControlCenterService service) {
      this.service = service;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      // 8 is GONE.
      this.service.actionLayout.setVisibility(8);
   }
}
