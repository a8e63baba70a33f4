package com.lorbedex.ios11.control.center.settings;

/**
 * Holds the Preferences singleton
 */
final class PreferencesHolder {
    /**
     * Created once when the holder class first loads, giving thread-safe lazy initialisation.
     */
    static final Preferences INSTANCE = new Preferences();
}
