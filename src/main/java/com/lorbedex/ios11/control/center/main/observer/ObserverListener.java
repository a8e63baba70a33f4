/*
 * Callback that a SettingsObserver invokes, passing itself, when a watched setting changes.
 */
package com.lorbedex.ios11.control.center.main.observer;

public interface ObserverListener {
    void onSettingChanged(SettingsObserver observer);
}
