/*
 * Vibrates the service's vibrator for 38 ms on whatever thread runs it, reaching the vibrator
 * through the gesture listener; any Throwable is caught and dropped.
 */
package com.lorbedex.ios11.control.center.main;

final class VibrateRunnable implements Runnable {
   private ControlCenterGestureListener gestureListener;

   VibrateRunnable(ControlCenterGestureListener gestureListener) {
      this.gestureListener = gestureListener;
   }

   @Override
   public final void run() {
      try {
         this.gestureListener.service.vibrator.vibrate(38L);
      } catch (Throwable ignored) {
      }

   }
}
