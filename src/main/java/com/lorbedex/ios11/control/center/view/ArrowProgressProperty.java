package com.lorbedex.ios11.control.center.view;

import android.util.Property;

/**
 * Exposes the drawable's progress to ObjectAnimator; values must be Float objects.
 */
final class ArrowProgressProperty extends Property {

    ArrowProgressProperty(Class class1, String s) {
        super(class1, s);
    }

    public final Object get(Object obj) {
        return Float.valueOf(((ArrowToggleDrawable) obj).progress);
    }

    public final void set(Object obj, Object obj1) {
        ArrowToggleDrawable arrowtoggledrawable = (ArrowToggleDrawable) obj;
        // Invalidates so every animation frame redraws.
        arrowtoggledrawable.progress = ((Float) obj1).floatValue();
        arrowtoggledrawable.invalidateSelf();
    }
}
