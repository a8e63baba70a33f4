/*
 * Test helpers: app() rebinds the Preferences singleton's two private SharedPreferences fields to
 * this test's application files and registers it for their changes, writeSettings sets the
 * write-settings app op for the app's uid, and get and set read and write any declared field by
 * reflection. Call app() at the start of a test, before code reads Preferences.
 */
package com.lorbedex.ios11.control.center;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.lorbedex.ios11.control.center.settings.Preferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static state between tests while each test gets a new application: points the
 * Preferences singleton at this test's files.
 */
public final class Fresh {

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences preferences = Preferences.getInstance();
        SharedPreferences config = app.getSharedPreferences("control_center_config", 0);
        // Preferences is registered as a listener on the new config file, so its change callbacks
        // fire for this test's writes.
        config.registerOnSharedPreferenceChangeListener(preferences);
        set(Preferences.class, preferences, "configPrefs", config);
        set(Preferences.class, preferences, "defaultPrefs", app.getSharedPreferences(app.getPackageName() + "_preferences", 0));
        return app;
    }

    /** Grants or refuses the right to write the system settings. */
    public static void writeSettings(Application app, boolean allowed) {
        // Refusal uses MODE_ERRORED, so a check of the op reports it as not allowed.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    public static Object get(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A wrong field name or type fails the test at once rather than being ignored.
            throw new AssertionError(e);
        }
    }

    public static void set(Class<?> type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
