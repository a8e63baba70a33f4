/*
 * Click handler for the positive button, also triggered by show() when showing fails; it passes
 * the stored listener and button constant to handleButtonClick.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
   private CustomAlertDialog dialog;
   private DialogInterface.OnClickListener listener;
   /**
    * Button constant that setButton supplies and passes unchanged to the listener.
    */
   private int which;

   PositiveClickListener(CustomAlertDialog dialog, DialogInterface.OnClickListener listener, int which) {
      this.dialog = dialog;
      this.listener = listener;
      this.which = which;
   }

   @Override
   public final void onClick(View v) {
      dialog.handleButtonClick(listener, which);
   }
}
