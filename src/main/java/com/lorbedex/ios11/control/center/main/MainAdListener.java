/*
 * Subclass of the ads library's a, bound to a MainActivity. Every callback is empty except c,
 * which gets the activity's interstitial through MainActivity.getInterstitial and calls its a with
 * the result of e().a().
 */
package com.lorbedex.ios11.control.center.main;

import com.google.android.gms.ads.a;

final class MainAdListener extends a {
   private MainActivity activity;

   MainAdListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void a() {
   }

   public final void a(int errorCode) {
   }

   public final void b() {
   }

   // Requests a new ad for the interstitial.
   public final void c() {
      MainActivity.getInterstitial(this.activity).a(new com.google.android.gms.ads.e().a());
   }

   public final void d() {
   }
}
