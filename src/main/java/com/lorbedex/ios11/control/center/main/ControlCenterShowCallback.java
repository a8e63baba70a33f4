/*
 * When the trigger fires, fades the service's action layout to full opacity over 50 ms;
 * ShowAnimatorListener makes the layout visible as the fade starts.
 */
package com.lorbedex.ios11.control.center.main;

import com.lorbedex.ios11.control.center.view.ActionListener;

final class ControlCenterShowCallback implements ActionListener {
   final ControlCenterService service;

   ControlCenterShowCallback(ControlCenterService service) {
      this.service = service;
   }

   @Override
   public final void onTriggered() {
      this.service.actionLayout.animate().alpha(1.0F).setDuration(50L).setListener(new ShowAnimatorListener(this)).start();
   }
}
