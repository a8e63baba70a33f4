/*
 * Makes the service's action layout visible as soon as the fade-in starts, reaching the service
 * through the ControlCenterShowCallback that created this listener.
 */
package com.lorbedex.ios11.control.center.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ShowAnimatorListener extends AnimatorListenerAdapter {
   private ControlCenterShowCallback owner;

   ShowAnimatorListener(ControlCenterShowCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      this.owner.service.actionLayout.setVisibility(View.VISIBLE);
   }
}
