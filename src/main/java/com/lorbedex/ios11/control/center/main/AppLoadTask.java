/*
 * Loads the app list for ChooseAppSettings off the main thread. onPreExecute shows loading,
 * doInBackground fetches installed apps and stores the saved choice's index, and onPostExecute
 * passes both to the adapter.
 */
package com.lorbedex.ios11.control.center.main;

import android.os.AsyncTask;

import java.util.List;

final class AppLoadTask extends AsyncTask {
   private ChooseAppSettings settings;

   AppLoadTask(ChooseAppSettings settings) {
      super();
      this.settings = settings;
   }

   @Override
   protected final Object doInBackground(Object[] voids) {
      List apps = this.settings.loadInstalledApps();
      this.settings.selectedIndex = ChooseAppSettings.selectedIndexOf(this.settings, apps);
      return apps;
   }

   @Override
   protected final void onPostExecute(Object result) {
      List apps = (List)result;
      // Nothing is touched once the screen is finishing; an empty list still hides loading but
      // leaves the adapter as it was.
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
      ChooseAppSettings.showLoading(this.settings);
   }
}
