package com.lorbedex.ios11.control.center.main;

import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;

/**
 * Same toast as AppNotFoundToastTask; 0 is the short duration.
 */
final class AppNotFoundToastRunner implements Runnable {
   private ChooseAppSettings settings;

   AppNotFoundToastRunner(ChooseAppSettings settings2) {
      this.settings = settings2;
   }

   @Override
   public final void run() {
      Toast.makeText(this.settings, R.string.application_not_found, 0).show();
   }
}
