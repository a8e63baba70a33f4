/*
 * Runnable that shows the application_not_found string as a short toast, using the
 * ChooseAppSettings activity as context; Toast.makeText needs a thread with a Looper.
 */
package com.lorbedex.ios11.control.center.main;

import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;

/**
 * Same toast as AppNotFoundToastTask.
 */
final class AppNotFoundToastRunner implements Runnable {
   private ChooseAppSettings settings;

   AppNotFoundToastRunner(ChooseAppSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void run() {
      Toast.makeText(this.settings, R.string.application_not_found, Toast.LENGTH_SHORT).show();
   }
}
