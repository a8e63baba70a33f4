package com.google.android.gms.ads;

/**
 * Stand-in for an ad request; it carries nothing.
 */
public final class d {
}
