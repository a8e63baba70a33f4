/*
 * Converts a dimension resource id to whole pixels using the application singleton's resources, so
 * callers need no Context; the application instance must already exist.
 */
package com.lorbedex.ios11.control.center.view;

import com.lorbedex.ios11.control.center.ControlCenterApplication;

public final class DimensionUtil {

    public static int getPixelSize(int dimenId) {
        return ControlCenterApplication.getInstance().getApplicationContext().getResources().getDimensionPixelSize(dimenId);
    }
}
