/*
 * Settings screen for the floating handle. It mirrors most switches into the Preferences singleton
 * and pushes each change to ControlCenterService as an intent extra. onCreatePreferences loads the
 * XML, keeps every item found by key and copies stored values into the switches.
 * onSharedPreferenceChanged then reacts to user toggles, but only between onResume and onPause.
 * Turning on the handle or the lock-screen display can need overlay permission: requestPermission
 * starts a request with code 2 or 3, and onActivityResult finishes the change when the user
 * returns. The size, position, color and music items only open other activities.
 */
package com.lorbedex.ios11.control.center.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.common.helper.AppHelper;
import com.lorbedex.ios11.control.center.common.helper.MessageHelper;
import com.lorbedex.ios11.control.center.settings.Logger;
import com.lorbedex.ios11.control.center.settings.Preferences;
import com.lorbedex.ios11.control.center.main.ControlCenterService;
import com.lorbedex.ios11.control.center.main.HandleSettingsActivity;
import com.lorbedex.ios11.control.center.main.MusicPlayerSettings;

public class HandleSettingsViewFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    /**
     * Tag passed with every log call in this fragment.
     */
    private static final String POPO = "popo";
    /**
     * Its stored value, under preference_status, is the handle's on/off state, read back with
     * default true.
     */
    private SwitchPreferenceCompat statusSwitch;
    /**
     * Removed from the screen on Android 7.0 and lower, so its change branch can only match on
     * newer versions.
     */
    private SwitchPreferenceCompat notificationSwitch;
    private SwitchPreferenceCompat vibratePreference;
    private Preference positionPreference;
    private Preference sizePreference;
    private Preference colorPreference;
    private SwitchPreferenceCompat touchToOpenSwitch;
    private Preference musicControlPreference;
    private SwitchPreferenceCompat lockScreenSwitch;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager.getDefaultSharedPreferences(getActivity());
        addPreferencesFromResource(R.xml.handle_settings);
        statusSwitch = (SwitchPreferenceCompat) findPreference("preference_status");
        sizePreference = findPreference("preference_size");
        sizePreference.setOnPreferenceClickListener(this);
        positionPreference = findPreference("preference_position");
        positionPreference.setOnPreferenceClickListener(this);
        colorPreference = findPreference("preference_color");
        colorPreference.setOnPreferenceClickListener(this);
        musicControlPreference = findPreference("preference_music_control");
        musicControlPreference.setOnPreferenceClickListener(this);
        vibratePreference = (SwitchPreferenceCompat) findPreference("preference_vibrate");
        // These switches take their state from the Preferences singleton, so each one shows the
        // value the service was last sent.
        vibratePreference.setChecked(Preferences.getInstance().isActionVibrator());
        notificationSwitch = (SwitchPreferenceCompat) findPreference("preference_show_notification");
        touchToOpenSwitch = (SwitchPreferenceCompat) findPreference("preference_touch_to_open");
        touchToOpenSwitch.setChecked(Preferences.getInstance().isActionTouchOpen());
        lockScreenSwitch = (SwitchPreferenceCompat)findPreference("preference_lock_screen_show");
        lockScreenSwitch.setChecked(Preferences.getInstance().isActionLockScreenOn());
        // Tints the lock-screen icon with the primary color on Lollipop and up, or swaps in
        // ic_notification below that. Any failure, such as a missing icon, is swallowed and the
        // icon stays as loaded.
        try {
            int accentColor = getResources().getColor(R.color.colorPrimary);
            Drawable drawable = lockScreenSwitch.getIcon();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                drawable.setTint(accentColor);
            } else {
                lockScreenSwitch.setIcon(R.drawable.ic_notification);
            }
        } catch (Throwable e) {
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            final PreferenceCategory category = (PreferenceCategory) findPreference("preference_category");
            category.removePreference(notificationSwitch);
        }

        // A switch saved as on is turned off if overlay permission was lost in the meantime. If it
        // stays on, the service is told to show the handle with the current action type.
        boolean isOpen = statusSwitch.isChecked() && hasOverlayPermission();
        statusSwitch.setChecked(isOpen);
        if (statusSwitch.isChecked()) {
            sendActionState(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so toggles are handled only while this screen is
        // in the foreground.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: overlay permission request, 3: lock screen permission request
        if (requestCode == 2) {
            // resultCode is not used; the permission state is read again directly.
            if (!hasOverlayPermission()) {
                statusSwitch.setChecked(false);
            } else {
                statusSwitch.setChecked(true);
                sendActionState(true);
            }
        } else if (requestCode == 3) {
            // This check uses AppHelper.canDrawOverlays, not hasOverlayPermission. On success, the
            // switch and stored flag are set only if the flag was off, then the service gets
            // is_lock_screen_show=true. On failure, both are forced off.
            if (AppHelper.canDrawOverlays(getActivity())) {
                Logger.logWithTag(POPO,"onActivityResult lock screen success");
                if (!Preferences.getInstance().isActionLockScreenOn()){
                    lockScreenSwitch.setChecked(true);
                    Preferences.getInstance().setActionLockScreenOn(true);
                }
                sendServiceFlag("is_lock_screen_show", true);
            } else {
                Logger.logWithTag(POPO,"onActivityResult lock screen failed");
                lockScreenSwitch.setChecked(false);
                Preferences.getInstance().setActionLockScreenOn(false);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Identity against the kept fields picks the branch; keys with no matching kept preference
        // fall through and do nothing.
        Preference preference = findPreference(key);
        if (preference == statusSwitch) {
            boolean status = sharedPreferences.getBoolean("preference_status",
                    true);
            // If the stored value and the switch differ, only the switch is synced. The service is
            // acted on only once they agree. Example: the user turns the handle on without
            // permission, so stored true equals checked true, and requestPermission(2) runs. If
            // permission is denied, onActivityResult turns the switch back off.
            if (status != statusSwitch.isChecked()) {
                statusSwitch.setChecked(status);
            } else {
                Logger.logWithTag(POPO,"action status changed:" + status);
                if (hasOverlayPermission()) {
                    sendActionState(statusSwitch.isChecked());
                } else {
                    requestPermission(2);
                }
            }
        } else if (preference == vibratePreference) {
            boolean vibrator = vibratePreference.isChecked();
            Preferences.getInstance().setActionVibrator(vibrator);
            sendServiceFlag("is_vibrator", vibrator);
            Logger.logWithTag(POPO,"vibrator preference changed:" + vibrator);
        } else if (preference == notificationSwitch) {
            boolean showNotification = notificationSwitch.isChecked();
            Preferences.getInstance().setActionShowNotification(showNotification);
            sendServiceFlag("is_show_notification", showNotification);
        } else if (preference == touchToOpenSwitch) {
            boolean touchOpen = touchToOpenSwitch.isChecked();
            Preferences.getInstance().setActionTouchOpen(touchOpen);
            sendServiceFlag("is_touch_open", touchOpen);
        } else if (preference == lockScreenSwitch) {
            boolean lockScreenShow = lockScreenSwitch.isChecked();
            Logger.logWithTag(POPO,"lock screen show changed:" + lockScreenShow);
            // The flag is saved before the permission check, so while a code-3 request is pending
            // it stays on until onActivityResult confirms or reverts it.
            Preferences.getInstance().setActionLockScreenOn(lockScreenShow);
            if (lockScreenShow && !AppHelper.canDrawOverlays(getActivity())){
                requestPermission(3);
            } else {
                sendServiceFlag("is_lock_screen_show", lockScreenShow);
            }
        }

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
       // Size, position and color all open the same activity with a right-to-left slide. Handled
       // clicks return true so they are consumed; others return false.
       if(preference == sizePreference || preference == positionPreference || preference == colorPreference) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, HandleSettingsActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
        } else if(preference == musicControlPreference) {
           Activity activity = getActivity();
           Intent intent = new Intent(activity, MusicPlayerSettings.class);
           activity.startActivity(intent);
           activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
       } else {
           return false;
       }
        return true;
    }

    private void requestPermission(int requestCode) {
        Activity activity = getActivity();
        try {
            // A false result and any exception both end in the same application-not-found toast.
            boolean success = MessageHelper.requestPermission(this, activity, requestCode);
            if (!success) {
                Toast.makeText(activity, R.string.application_not_found, Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable e) {
            Toast.makeText(activity, R.string.application_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: on API 25 without MIUI, Settings.canDrawOverlays alone decides. On API 23 with
     * MIUI, only AppHelper.canDrawOverlays decides. The lint suppression covers the API-guarded
     * call in the second clause.
     */
    @SuppressLint("NewApi")
    private boolean hasOverlayPermission() {
        // Below Android 7.1 overlay access is assumed unless isMiui() holds; where isMiui() holds,
        // canDrawOverlays() must also be true.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !AppHelper.isMiui()) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && Settings.canDrawOverlays(getActivity())) ||
                (AppHelper.isMiui() && AppHelper.canDrawOverlays(getActivity()));
    }


    /**
     * Each call sends exactly one boolean extra under the given key to ControlCenterService via
     * startService.
     */
    private void sendServiceFlag(String key, boolean newValue) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, ControlCenterService.class);
        intent.putExtra(key, newValue);
        activity.startService(intent);
    }

    /**
     * Sends the on/off state as is_show_action together with the stored action type, so the
     * service gets both in one intent.
     */
    private void sendActionState(boolean isShow) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, ControlCenterService.class);
        intent.putExtra("is_show_action", isShow);
        intent.putExtra("show_action_type", Preferences.getInstance().getActionType());
        activity.startService(intent);
    }

}
