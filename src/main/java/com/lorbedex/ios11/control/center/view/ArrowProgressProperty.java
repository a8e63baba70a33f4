/*
 * Exposes ArrowToggleDrawable's progress field as a Float animation property; set writes the value
 * and calls invalidateSelf, so each animator frame redraws the drawable, and both methods throw
 * ClassCastException on other types.
 */
package com.lorbedex.ios11.control.center.view;

import android.util.Property;

final class ArrowProgressProperty extends Property {

    ArrowProgressProperty(Class type, String name) {
        super(type, name);
    }

    public final Object get(Object drawable) {
        return Float.valueOf(((ArrowToggleDrawable) drawable).progress);
    }

    public final void set(Object object, Object value) {
        ArrowToggleDrawable drawable = (ArrowToggleDrawable) object;
        drawable.progress = ((Float) value).floatValue();
        drawable.invalidateSelf();
    }
}
