/*
 * Animation listener for FlashActionView that, once an animation ends, shows the flash on or off
 * drawable and fades the view back in.
 */
package com.lorbedex.ios11.control.center.view;

import android.view.animation.Animation;

import com.lorbedex.ios11.control.center.R;

/**
 * When one animation ends, swaps the flash icon and plays fadeInAnimation once more with no
 * listener attached.
 */
final class FlashAnimationListener implements Animation.AnimationListener {
   private FlashActionView view;
   /**
    * True ends on action_flash_on and false on action_flash; the choice is applied only in
    * onAnimationEnd.
    */
   private boolean showOn;

   FlashAnimationListener(FlashActionView view, boolean showOn) {
      this.view = view;
      this.showOn = showOn;
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.view.setImageResource(this.showOn ? R.drawable.action_flash_on : R.drawable.action_flash);
      // Cleared before the fade-in starts, so its end runs no listener and no further swap
      // follows.
      this.view.fadeInAnimation.setAnimationListener(null);
      this.view.startAnimation(this.view.fadeInAnimation);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }
}
