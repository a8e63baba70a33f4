/*
 * Runnable that calls ControlCenterService.addControlView for the service passed at construction
 * each time it runs.
 */
package com.lorbedex.ios11.control.center.main;

final class ControlCenterRunnable implements Runnable {
   private ControlCenterService service;

   ControlCenterRunnable(ControlCenterService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      ControlCenterService.addControlView(this.service);
   }
}
