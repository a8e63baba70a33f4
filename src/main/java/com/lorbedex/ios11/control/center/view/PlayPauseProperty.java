/*
 * Exposes a PlayPauseView's current color as an Integer animation property, reading and writing it
 * through getCurrentColor and setCurrentColor.
 */
package com.lorbedex.ios11.control.center.view;

import android.util.Property;

final class PlayPauseProperty extends Property {

    PlayPauseProperty(Class type, String name) {
        super(type, name);
    }

    public final Object get(Object view) {
        return Integer.valueOf(((PlayPauseView) view).getCurrentColor());
    }

    public final void set(Object view, Object value) {
        ((PlayPauseView) view).setCurrentColor(((Integer) value).intValue());
    }
}
