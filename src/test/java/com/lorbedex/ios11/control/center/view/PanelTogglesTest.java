/*
 * Taps each tile of an opened control panel and checks the system state it changes through
 * Robolectric's shadows. It also checks the tile's icon, background or alpha, where 1 shows on and
 * 0.3 off. For tiles whose permission or access is missing, the panel must hide and start the
 * matching settings screen instead. setUp grants overlay drawing and opens the panel that the test
 * then uses. tap clicks a tile and idles the main looper one second so posted updates land before
 * asserting. Later tests change the state from outside, through settings writes and broadcasts,
 * and check that the tiles follow.
 */
package com.lorbedex.ios11.control.center.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.lorbedex.ios11.control.center.Fresh;
import com.lorbedex.ios11.control.center.OpenPanel;
import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.system.flashlight.FlashlightManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * A tap on each tile of the open panel, checked against the system state it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTogglesTest {
    private Application app;
    private ControlView panel;

    @Before
    public void setUp() {
        app = Fresh.app();
        ShadowSettings.setCanDrawOverlays(true);
        panel = OpenPanel.open(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Clicks the tile with the given id, runs a second of posted work, and returns the tile for
     * further checks.
     */
    private View tap(int id) {
        View tile = panel.findViewById(id);
        tile.performClick();
        idle();
        return tile;
    }

    /**
     * Returns the resource id the tile's drawable was created from. The cast requires the tile to
     * be an ImageView.
     */
    private static int drawn(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Checks the fallback path: the panel is gone and the next started activity carries the
     * expected settings action.
     */
    private void assertPanelClosedAndOpened(String action) {
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(action, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** The flashlight driver is chosen once per process, with the cameras there are then. */
    private void newFlashlightDriver() throws Exception {
        // Builds Camera2Flashlight from FlashlightManager's package by name through its Context
        // constructor. The instance is stored as the static driver field, so the driver sees the
        // cameras added before this call.
        java.lang.reflect.Constructor<?> camera2 = Class.forName(FlashlightManager.class.getPackage().getName() + ".Camera2Flashlight")
                .getDeclaredConstructor(Context.class);
        camera2.setAccessible(true);
        Fresh.set(FlashlightManager.class, null, "driver", camera2.newInstance(app));
    }

    @Test
    public void flashlightSwitchesTheTorchAndTheIcon() throws Exception {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        newFlashlightDriver();
        View flash = tap(R.id.action_flash);
        // The torch change may land after the tap returns, so the test polls up to 100 times at 10
        // ms each, about one second, until camera 0's torch is on.
        for (int i = 0; i < 100 && !shadowOf(cameras).getTorchMode("0"); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // A further idle lets the icon catch up with the new torch state.
        idle();
        assertEquals(R.drawable.action_flash_on, drawn(flash));
        tap(R.id.action_flash);
        for (int i = 0; i < 100 && shadowOf(cameras).getTorchMode("0"); i++) {
            Thread.sleep(10);
        }
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void flashlightWithoutACameraShowsTheNoticeAndThePermissionScreen() throws Exception {
        // No camera is added here, so the driver has none to switch.
        newFlashlightDriver();
        tap(R.id.action_flash);
        // Each round sleeps and then idles the looper, since the settings screen may appear only
        // once posted work runs.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.dialog_info_flashlight), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void silentFollowsTheRingerWithPolicyAccessAndOpensItsScreenWithout() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With policy access granted, the tile sets the ringer itself: silent with the on icon,
        // then normal with the plain icon.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        View silent = tap(R.id.action_silent);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.action_silent_on, drawn(silent));
        tap(R.id.action_silent);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(R.drawable.action_silent, drawn(silent));

        // Without access, the ringer stays normal and the policy access screen opens instead.
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        tap(R.id.action_silent);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertPanelClosedAndOpened(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
    }

    @Test
    public void rotationLockFlipsAutoRotateWithTheRightAndOpensItsScreenWithout() {
        ContentResolver resolver = app.getContentResolver();
        // Auto-rotate starts on, so the first tap locks rotation: the setting becomes 0, with the
        // lock icon and the yellow background.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Fresh.writeSettings(app, true);
        View rotate = tap(R.id.action_rotate);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.action_lock_rotate, drawn(rotate));
        assertEquals(R.drawable.corner_background_yellow, background(rotate));
        tap(R.id.action_rotate);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.corner_background, background(rotate));

        // Without the write right, a tap leaves the setting at 1 and opens the write settings
        // screen.
        Fresh.writeSettings(app, false);
        tap(R.id.action_rotate);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertPanelClosedAndOpened(Settings.ACTION_MANAGE_WRITE_SETTINGS);
    }

    @Test
    public void airplaneWritesTheModeOrOpensItsScreenWhenItCannot() {
        // With WRITE_SECURE_SETTINGS the tile writes AIRPLANE_MODE_ON itself and shows alpha 1.
        shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS");
        View airplane = tap(R.id.airplane_action);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
        assertEquals(1f, airplane.getAlpha(), 0f);

        // Once the permission is denied, a tap leaves airplane mode at 1 and opens the airplane
        // mode screen.
        shadowOf(app).denyPermissions("android.permission.WRITE_SECURE_SETTINGS");
        tap(R.id.airplane_action);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
        assertPanelClosedAndOpened(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    }

    @Test
    public void syncWifiAndBluetoothFlipAndShowTheirState() {
        // Master sync starts off, so the first tap turns it on.
        ContentResolver.setMasterSyncAutomatically(false);
        View sync = tap(R.id.sync_action);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(1f, sync.getAlpha(), 0f);
        tap(R.id.sync_action);
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(0.3f, sync.getAlpha(), 0f);

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        View wifiTile = tap(R.id.wifi_action);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(1f, wifiTile.getAlpha(), 0f);
        // A platform that refuses the change leaves the tile as the radio is.
        shadowOf(wifi).setWifiModifiable(false);
        tap(R.id.wifi_action);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(1f, wifiTile.getAlpha(), 0f);

        // The default adapter is disabled first, so the first tap enables it.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        View bluetooth = tap(R.id.bluetooth_action);
        assertTrue(adapter.isEnabled());
        assertEquals(1f, bluetooth.getAlpha(), 0f);
        tap(R.id.bluetooth_action);
        assertFalse(adapter.isEnabled());
        assertEquals(0.3f, bluetooth.getAlpha(), 0f);
    }

    @Test
    public void tilesFollowOutsideChanges() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        idle();
        // While auto-rotate is on, the rotate tile shows the plain rotate icon.
        assertEquals(R.drawable.action_rotate, drawn(panel.findViewById(R.id.action_rotate)));
        // Airplane, Wi-Fi, Bluetooth and ringer changes each come with their broadcast. Rotation
        // is a settings write alone, so its tile must follow the setting itself.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        idle();
        assertEquals(1f, panel.findViewById(R.id.airplane_action).getAlpha(), 0f);
        assertEquals(0.3f, panel.findViewById(R.id.wifi_action).getAlpha(), 0f);
        assertEquals(1f, panel.findViewById(R.id.bluetooth_action).getAlpha(), 0f);
        assertEquals(R.drawable.action_silent_on, drawn(panel.findViewById(R.id.action_silent)));
        assertEquals(R.drawable.action_lock_rotate, drawn(panel.findViewById(R.id.action_rotate)));
    }

    @Test
    public void flashTileFollowsTheFlashStateBroadcast() throws Exception {
        newFlashlightDriver();
        ImageView flash = panel.findViewById(R.id.action_flash);
        // The icon is set to on by hand while no camera exists. The broadcast must make the tile
        // read the real state, off, and show the off icon.
        flash.setImageResource(R.drawable.action_flash_on);
        app.sendBroadcast(new Intent("flash_state_changed_action"));
        idle();
        assertEquals(R.drawable.action_flash, drawn(flash));
    }

    @Test
    public void syncTileDimsOnShowingWhileMasterSyncIsOff() {
        // The panel is hidden first, then master sync is turned off and the tile forced to alpha
        // 1. show itself must then refresh the tile to 0.3 instead of keeping the stale value.
        panel.animateOut(-1);
        idle();
        ContentResolver.setMasterSyncAutomatically(false);
        panel.findViewById(R.id.sync_action).setAlpha(1f);
        panel.show();
        idle();
        assertEquals(0.3f, panel.findViewById(R.id.sync_action).getAlpha(), 0f);
    }
}
