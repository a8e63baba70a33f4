/*
 * Runnable that keeps a MusicPlayerSettings reference only as the Toast context; each run shows
 * the application_not_found string for Toast.LENGTH_SHORT.
 */
package com.lorbedex.ios11.control.center.main;

import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;

/**
 * Shows the not-found toast for the music screen.
 */
final class MusicNotFoundToastTask implements Runnable {
   private MusicPlayerSettings settings;

   MusicNotFoundToastTask(MusicPlayerSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void run() {
      Toast.makeText(this.settings, R.string.application_not_found, Toast.LENGTH_SHORT).show();
   }
}
