package com.lorbedex.ios11.control.center.settings;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * System Properties to better retrieve details of the Android system
 */
public final class SystemProperty {
    /**
     * Cached android.os.SystemProperties class
     */
    private static Class propertiesClass = null;

    /**
     * Cached SystemProperties.get method
     */
    private static Method getMethod = null;

    /**
     * The getter for the properties
     *
     * @param key key is the property
     * @param def fallback value of the property
     * @return the value of the property to the string type
     */
    public static String getProperty(String key, String def) {
        // Reads android.os.SystemProperties by reflection and returns def when the value is empty
        // or the lookup fails.
        try {
            // The lookup is cached after the first success; if it fails, later calls try again.
            if (propertiesClass == null) {
                propertiesClass = Class.forName("android.os.SystemProperties");
                getMethod = propertiesClass.getDeclaredMethod("get", String.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String value = def;
        try {
            // Static method, so the receiver is not used; if getMethod is null the catch below
            // returns def.
            value = (String) getMethod.invoke(propertiesClass, key);
            if (TextUtils.isEmpty(value)) {
                value = def;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(value)) return def;
        return value;
    }
}
