/*
 * Shows the application_not_found message as a short toast whenever it runs, using the
 * MusicPlayerSettings screen as context; it must run on a thread with a Looper.
 */
package com.lorbedex.ios11.control.center.main;

import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;

/**
 * Same as MusicNotFoundToastTask.
 */
final class MusicNotFoundToastRunner implements Runnable {
   private MusicPlayerSettings settings;

   MusicNotFoundToastRunner(MusicPlayerSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void run() {
      Toast.makeText(this.settings, R.string.application_not_found, Toast.LENGTH_SHORT).show();
   }
}
