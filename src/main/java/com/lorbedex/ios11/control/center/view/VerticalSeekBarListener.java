/*
 * Callbacks from a VerticalSeekBar: a progress change with its fromUser flag, and the start of a
 * seek.
 */
package com.lorbedex.ios11.control.center.view;

public interface VerticalSeekBarListener {
    public abstract void onSeekProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

    public abstract void onSeekStart(VerticalSeekBar seekBar);

}
