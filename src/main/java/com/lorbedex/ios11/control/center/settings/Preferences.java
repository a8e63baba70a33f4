package com.lorbedex.ios11.control.center.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbedex.ios11.control.center.ControlCenterApplication;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Singleton over two preference files. The config file sends change callbacks, the default file
 * does not.
 */
public final class Preferences implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The preferences file holding the control center configuration
     */
    private final SharedPreferences configPrefs;

    /**
     * Change callbacks keyed by preference key
     */
    private Map listeners;

    /**
     * The app's default shared preferences
     */
    private final SharedPreferences defaultPrefs;

    /**
     * The Constructor for the instance
     */
    Preferences() {
        Context context = ControlCenterApplication.getInstance();
        this.configPrefs = context.getSharedPreferences("control_center_config", Context.MODE_PRIVATE);
        this.configPrefs.registerOnSharedPreferenceChangeListener(this);
        // The map has weak keys. Keys that are not interned literals may be collected, and their
        // callbacks vanish.
        this.listeners = new WeakHashMap();
        String packName = context.getPackageName();
        // The default preferences file, named after the package.
        defaultPrefs = context.getSharedPreferences(packName + "_preferences", Context
                .MODE_PRIVATE);
    }

    /**
     * @return the shared preferences instance
     */
    public static Preferences getInstance() {
        return PreferencesHolder.INSTANCE;
    }

    /**
     * Sets the action type for the module
     *
     * @param actionType parameter to check what type of action take place for this method
     */
    public final void setActionType(int actionType) {
        putInt("key_action_type", actionType);
    }

    /**
     * Check if current app is activated or not
     *
     * @return true if activated, otherwise false
     */
    public final boolean getStatus() {
        // Defaults to true when the setting was never stored.
        return defaultPrefs.getBoolean("preference_status", true);
    }

    /**
     * @param on Sets the status for the instance
     */
    public final void setStatus(boolean on) {
        // This writes to the default file, so it triggers no callback.
        defaultPrefs.edit().putBoolean("preference_status", on).apply();
    }

    /**
     * @return The size of the button in percent units
     */
    public final int getActionSizePercent() {
        return getInt("key_action_size_percent", 45);
    }

    /**
     * @param percentInt The size of the button in percent units
     */
    public final void setActionSizePercent(int percentInt) {
        putInt("key_action_size_percent", percentInt);
    }

    /**
     * The parsing for the color of the button
     *
     * @return the button color
     */
    public final int getActionColor() {
        // The default is a packed color int.
        return getInt("key_action_color", -1840074397);
    }

    /**
     * The setter for the color of the button
     *
     * @param colorId the colorId for the color set to the button
     */
    public final void setActionColor(int colorId) {
        putInt("key_action_color", colorId);
    }

    /**
     * Whether the action opens on touch
     *
     * @return the stored value
     */
    public final boolean isActionTouchOpen() {
        return getBoolean("key_action_touch_open", false);
    }

    /**
     * Sets whether the action opens on touch
     *
     * @param openByTouch the true or false for the action triggered
     */
    public final void setActionTouchOpen(boolean openByTouch) {
        putBoolean("key_action_touch_open", openByTouch);
    }

    /**
     * Whether the action is enabled on the lock screen
     *
     * @return the stored value
     */
    public final boolean isActionLockScreenOn() {
        return getBoolean("key_action_lock_screen_on", false);
    }

    /**
     * Sets whether the action is enabled on the lock screen
     *
     * @param on checks the value is true or false
     */
    public final void setActionLockScreenOn(boolean on) {
        putBoolean("key_action_lock_screen_on", on);
    }

    /**
     * The parsing the action type for the current type for the app
     *
     * @return the action type for the app
     */
    public final int getActionType() {
        return getInt("key_action_type", 0);
    }

    /**
     * @return Whether the action vibrator setting is on
     */
    public final boolean isActionVibrator() {
        return getBoolean("key_action_vibrator", true);
    }

    /**
     * @param vibrator Sets whether the action vibrator setting is on
     */
    public final void setActionVibrator(boolean vibrator) {
        putBoolean("key_action_vibrator", vibrator);
    }

    /**
     * Whether the notification is shown
     *
     * @return either true or false to check for the result
     */
    public final boolean isActionShowNotification() {
        return getBoolean("key_action_show_notification", true);
    }

    /**
     * Sets whether the notification is shown
     *
     * @param showNotification accepts true or false boolean results for the action
     */
    public final void setActionShowNotification(boolean showNotification) {
        putBoolean("key_action_show_notification", showNotification);
    }

    /**
     * Gets the clock application to the instance
     *
     * @return the clock application string object
     */
    public final String getClockApplication() {
        return getString("key_clock_application", "");
    }

    /**
     * @param clockApplication sets the application clock to the instance
     */
    public final void setClockApplication(String clockApplication) {
        putString("key_clock_application", clockApplication);
    }

    /**
     * Gets the camera application to the instance
     *
     * @return the camera application string object
     */
    public final String getCameraApplication() {
        return getString("key_camera_application", "");
    }

    /**
     * @param cameraApplication sets the application camera to the instance
     */
    public final void setCameraApplication(String cameraApplication) {
        putString("key_camera_application", cameraApplication);
    }

    /**
     * Gets the calculator application to the instance
     *
     * @return the calculator application string object
     */
    public final String getCalculatorApplication() {
        return getString("key_calculator_application", "");
    }

    /**
     * @param calculatorApplication sets the application calculator to the instance
     */
    public final void setCalculatorApplication(String calculatorApplication) {
        putString("key_calculator_application", calculatorApplication);
    }

    /**
     * Gets the music player application to the instance
     *
     * @return the music player application string object
     */
    public final String getMusicPlayer() {
        return getString("key_music_player", "");
    }

    /**
     * @param musicPlayer sets the application music player to the instance
     */
    public final void setMusicPlayer(String musicPlayer) {
        putString("key_music_player", musicPlayer);
    }

    /**
     * sets the value to the string prefs instance
     *
     * @param key   key value for the app string
     * @param value value for the app string
     */
    private void putString(String key, String value) {
        // apply() writes asynchronously; readers in the same process still see the new value at
        // once.
        configPrefs.edit().putString(key, value).apply();
    }

    /**
     * sets the value to the int prefs instance
     *
     * @param key   key value for the app int
     * @param value value for the int app
     */
    private void putInt(String key, int value) {
        configPrefs.edit().putInt(key, value).apply();
    }

    /**
     * sets the value to the boolean instance
     *
     * @param key   key value for the app boolean
     * @param value value for the app boolean
     */
    private void putBoolean(String key, boolean value) {
        configPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * gets the value to the int instance
     *
     * @param key key value for the app int
     * @param def default value for the app int
     */
    private int getInt(String key, int def) {
        return configPrefs.getInt(key, def);
    }

    /**
     * gets the value to the string instance
     *
     * @param key key value for the app string
     * @param def default value for the app string
     */
    private String getString(String key, String def) {
        return configPrefs.getString(key, def);
    }

    /**
     * gets the value to the boolean instance
     *
     * @param key key value for the app boolean
     * @param def default value for the app boolean
     */
    private boolean getBoolean(String key, boolean def) {
        return configPrefs.getBoolean(key, def);
    }

    /**
     * Removes the prefs listener
     *
     * @param key the presetting key for the callback
     */
    public final void removeListener(String key) {
        // Only one callback per key; adding again replaces the previous one.
        this.listeners.remove(key);
    }

    /**
     * Add the prefs listener in adjusting changes to the prefs
     *
     * @param key      the presetting key for the callback
     * @param callback the callback for the prefs
     */
    public final void addListener(String key, PreferenceChangeCallback callback) {
        this.listeners.put(key, callback);
    }

    /**
     * Called for config file changes only; keys without a callback are ignored.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        PreferenceChangeCallback callback = (PreferenceChangeCallback) this.listeners.get(key);
        if (callback != null) {
            callback.onChanged();
        }
    }

}
