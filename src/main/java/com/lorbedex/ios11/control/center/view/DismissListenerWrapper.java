/*
 * Passes dismiss events on to the wrapped listener and does nothing when it is null, so a null
 * given to CustomAlertDialog.setOnDismissListener has no effect.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.DialogInterface;

final class DismissListenerWrapper implements DialogInterface.OnDismissListener {
   private DialogInterface.OnDismissListener listener;

   DismissListenerWrapper(CustomAlertDialog customAlertDialog, DialogInterface.OnDismissListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      if (listener != null) listener.onDismiss(dialog);
   }
}
