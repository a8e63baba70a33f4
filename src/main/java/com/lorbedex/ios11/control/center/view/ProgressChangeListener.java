/*
 * Callback that reports two bar positions together with a color int.
 */
package com.lorbedex.ios11.control.center.view;

public interface ProgressChangeListener {
    public abstract void onValuesChanged(int colorBarPosition, int alphaBarPosition, int color);
}
