/*
 * Key listener that the builder attaches to dialogs that can't be cancelled: it swallows Menu and
 * Back presses and dismisses the dialog on any other key.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
   private CustomAlertDialogBuilder customAlertDialogBuilder;

   BackKeyListener(CustomAlertDialogBuilder customAlertDialogBuilder) {
      this.customAlertDialogBuilder = customAlertDialogBuilder;
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      switch (keyCode) {
         case KeyEvent.KEYCODE_MENU:
         case KeyEvent.KEYCODE_BACK:
            return true;
      }
      // Runs for both key-down and key-up of any other key; returning false lets the dialog handle
      // the key as well.
      dialog.dismiss();
      return false;
   }
}
