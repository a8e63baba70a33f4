package com.lorbedex.ios11.control.center.view;

/**
 * Music state callback.
 */
public interface MusicStateCallback {

    /**
     * Asks the implementer to refresh its music state display.
     */
    void refresh();
}
