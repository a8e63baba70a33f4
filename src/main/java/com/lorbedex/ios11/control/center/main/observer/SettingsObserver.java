/*
 * Base for system-setting observers. Subclasses supply the URIs, register subscribes this one
 * observer to each URI, and every change is forwarded to the optional listener. setListener
 * returns this so calls can be chained. unregister drops all subscriptions and clears the
 * listener, so any late callback reaches no one.
 */
package com.lorbedex.ios11.control.center.main.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

public abstract class SettingsObserver extends ContentObserver {
    protected Context context;
    private ContentResolver resolver;
    protected ObserverListener listener;

    public SettingsObserver(Context context) {
        // A null handler means onChange runs directly on the binder thread, not on a looper.
        super(null);
        this.context = context;
        resolver = context.getContentResolver();
    }

    public abstract Uri[] getUris();

    public final SettingsObserver setListener(ObserverListener listener) {
        this.listener = listener;
        return this;
    }

    public final void register() {
        for (Uri uri : getUris()) {
            // false means only exact URI matches fire, not changes to descendant URIs.
            resolver.registerContentObserver(uri, false, this);
        }
    }

    public final void unregister() {
        resolver.unregisterContentObserver(this);
        listener = null;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (listener != null) {
            listener.onSettingChanged(this);
        }
    }
}
