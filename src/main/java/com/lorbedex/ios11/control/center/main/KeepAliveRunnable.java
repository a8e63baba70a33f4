/*
 * Runnable that calls KeepAliveService.keepAlive on the service given at construction each time it
 * runs.
 */
package com.lorbedex.ios11.control.center.main;

final class KeepAliveRunnable implements Runnable {
   private KeepAliveService service;

   KeepAliveRunnable(KeepAliveService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      KeepAliveService.keepAlive(this.service);
   }
}
