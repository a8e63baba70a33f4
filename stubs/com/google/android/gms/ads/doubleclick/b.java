package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.a;
import com.google.android.gms.ads.d;

/**
 * Stand-in for the interstitial ad: a request loads nothing, so no ad is ever ready or shown.
 */
public final class b {
    public b(Context context) {
    }

    public void a(a listener) {
    }

    public void a(d request) {
    }

    public boolean e() {
        return false;
    }
}
