/*
 * Dialog click listener that ignores both the dialog and the button index and does nothing.
 */
package com.lorbedex.ios11.control.center.main;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
   EmptyClickListener(MusicPlayerSettings settings) {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
