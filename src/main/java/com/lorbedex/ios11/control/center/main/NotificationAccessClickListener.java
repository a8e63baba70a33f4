/*
 * Dialog button handler that opens the system notification-listener settings screen from
 * MusicPlayerSettings, where notification access is granted; it does not check which button was
 * pressed.
 */
package com.lorbedex.ios11.control.center.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class NotificationAccessClickListener implements DialogInterface.OnClickListener {
   private MusicPlayerSettings settings;

   NotificationAccessClickListener(MusicPlayerSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
      this.settings.startActivity(intent);
   }
}
