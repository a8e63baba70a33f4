/*
 * Gesture callbacks that read ControlCenterService's shared flags touchOpen, vibratorEnabled and
 * actionType. onDown closes an open action view and starts a short vibration on a new thread.
 * onFling, while nothing is open, measures the swipe along the axis chosen by actionType and hides
 * the action view once the swipe reaches the touch slop.
 */
package com.lorbedex.ios11.control.center.main;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lorbedex.ios11.control.center.settings.Logger;

final class ControlCenterGestureListener extends GestureDetector.SimpleOnGestureListener {
   final ControlCenterService service;

   ControlCenterGestureListener(ControlCenterService service) {
      this.service = service;
   }

   @Override
   public final boolean onDown(MotionEvent e) {
      Logger.logWithTag(ControlCenterService.TAG, "action view onDown");
      if(this.service.touchOpen) {
         this.service.hideActionView();
      }

      if(this.service.vibratorEnabled) {
         Logger.logWithTag("popo", "on down vibrate");
         new Thread(new VibrateRunnable(this)).start();
      }

      return true;
   }

   @Override
   public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      boolean movedEnough = true;

      try {
         int touchSlop = ViewConfiguration.get(this.service.getApplicationContext()).getScaledTouchSlop();
         Logger.logWithTag(ControlCenterService.TAG, "action view onFling:" + e1.getX() + " " + e2.getX() + " instance:" + touchSlop);
         if(!this.service.touchOpen) {
            float distance;
            // The swipe direction depends on which screen edge holds the trigger view.
            switch(this.service.actionType) {
            // Case 0 expects an upward swipe: going from y=800 to y=600 gives 200. Case 1 measures
            // a rightward swipe on x, and every other type a leftward one.
            case 0:
               distance = e1.getY() - e2.getY();
               break;
            case 1:
               distance = e2.getX() - e1.getX();
               break;
            default:
               distance = e1.getX() - e2.getX();
            }

            // A distance below the slop, or a negative one for a swipe the wrong way, leaves
            // movedEnough false; with slop 24, a distance of 200 passes.
            if(!(distance >= ViewConfiguration.get(this.service.getApplicationContext()).getScaledTouchSlop())) {
               movedEnough = false;
            }

            if(movedEnough) {
               Logger.logWithTag(ControlCenterService.TAG, "action view move enough");
               this.service.hideActionView();
               return true;
            }
         }
      } catch (Throwable e) {
      }

      // Reached when the view is already open, the swipe is too short, or anything above throws,
      // for example on a null e1.
      return false;
   }
}
