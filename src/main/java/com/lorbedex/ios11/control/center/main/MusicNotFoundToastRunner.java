package com.lorbedex.ios11.control.center.main;

import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;

/**
 * Same as MusicNotFoundToastTask; 0 is the short toast duration.
 */
final class MusicNotFoundToastRunner implements Runnable {
   private MusicPlayerSettings settings;

   MusicNotFoundToastRunner(MusicPlayerSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void run() {
      Toast.makeText(this.settings, R.string.application_not_found, 0).show();
   }
}
