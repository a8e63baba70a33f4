/*
 * Creates a b bound to this activity in onCreate and keeps it in the interstitial field, which the
 * static getInterstitial hands to other code in this package.
 */
package com.lorbedex.ios11.control.center.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.doubleclick.b;
import com.google.android.gms.ads.e;
import com.lorbedex.ios11.control.center.R;

/**
 * The launcher screen: the handle settings and the rate / privacy entries.
 */
public class MainActivity extends AppCompatActivity {
    private b interstitial;

    static b getInterstitial(MainActivity activity) {
        return activity.interstitial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set up here, after the layout, so the field is non-null only once onCreate has run;
        // before that getInterstitial returns null.
        interstitial = new b(this);
        interstitial.a(new MainAdListener(this));
        interstitial.a(new e().a());
    }
}
