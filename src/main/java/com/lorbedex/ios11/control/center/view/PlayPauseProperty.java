package com.lorbedex.ios11.control.center.view;

import android.util.Property;

/**
 * Animator property for a PlayPauseView colour, boxed as an Integer.
 */
final class PlayPauseProperty extends Property {

    PlayPauseProperty(Class class1, String s) {
        super(class1, s);
    }

    public final Object get(Object obj) {
        return Integer.valueOf(((PlayPauseView) obj).getCurrentColor());
    }

    public final void set(Object obj, Object obj1) {
        ((PlayPauseView) obj).setCurrentColor(((Integer) obj1).intValue());
    }
}
