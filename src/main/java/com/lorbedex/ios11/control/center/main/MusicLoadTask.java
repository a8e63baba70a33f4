/*
 * Loads media receivers for MusicPlayerSettings. onPreExecute shows loading, doInBackground
 * collects the receivers and the saved choice's index, and onPostExecute fills the adapter on the
 * main thread unless the screen is finishing.
 */
package com.lorbedex.ios11.control.center.main;

import android.os.AsyncTask;

import java.util.List;

final class MusicLoadTask extends AsyncTask {
   private MusicPlayerSettings settings;

   MusicLoadTask(MusicPlayerSettings settings) {
      super();
      this.settings = settings;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      List apps = this.settings.loadMediaReceivers();
      // Computed in the background together with the list; AsyncTask makes this write visible when
      // onPostExecute reads it.
      this.settings.selectedIndex = MusicPlayerSettings.selectedIndexOf(this.settings, apps);
      return apps;
   }

   @Override
   protected final void onPostExecute(Object result) {
      List apps = (List)result;
      if(!this.settings.isFinishing()) {
         this.settings.dismissLoading();
         if(apps != null && apps.size() > 0) {
            this.settings.adapter.setItems(apps);
            this.settings.adapter.setSelectedPosition(this.settings.selectedIndex);
         }
      }

   }

   @Override
   protected final void onPreExecute() {
      MusicPlayerSettings.showLoading(this.settings);
   }
}
