/*
 * Animation listener that sets the service's action layout to GONE when the animation it is
 * attached to ends, so the layout no longer draws or takes space.
 */
package com.lorbedex.ios11.control.center.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ControlCenterAnimatorListener extends AnimatorListenerAdapter {
   private ControlCenterService service;

   ControlCenterAnimatorListener(ControlCenterService service) {
      this.service = service;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      this.service.actionLayout.setVisibility(View.GONE);
   }
}
