package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener; since no ad is ever loaded, nothing calls it.
 */
public abstract class a {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
