/*
 * The common on/off contract that FlashlightManager uses for both torch drivers.
 */
package com.lorbedex.ios11.control.center.system.flashlight;

interface FlashlightDriver {
    boolean isEnabled();

    boolean setEnabled(boolean enabled);
}
