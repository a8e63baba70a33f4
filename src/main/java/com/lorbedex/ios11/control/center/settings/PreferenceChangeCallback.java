package com.lorbedex.ios11.control.center.settings;

/**
 * Callback for a changed preference
 */
public interface PreferenceChangeCallback {
    /**
     * Called when the watched preference changes
     */
    void onChanged();
}
