/*
 * Runnable that uses its ChooseAppSettings screen as the Toast context and shows the message for a
 * short duration; run it on a thread with a Looper.
 */
package com.lorbedex.ios11.control.center.main;

import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;

/**
 * Shows the not-found toast.
 */
final class AppNotFoundToastTask implements Runnable {
   private ChooseAppSettings settings;

   AppNotFoundToastTask(ChooseAppSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void run() {
      Toast.makeText(this.settings, R.string.application_not_found, Toast.LENGTH_SHORT).show();
   }
}
