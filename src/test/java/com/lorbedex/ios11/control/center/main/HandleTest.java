/*
 * Covers the handle's life in ControlCenterService. The main screen's status switch turns it on
 * and off and asks for the overlay right when needed. Swipes or taps from each edge open the
 * panel, and a tap, Back or a system-dialog close broadcast closes it. The tests also cover the
 * vibration, notification and lock-screen options and a restart with a null intent. Window state
 * is read from the window-manager shadow with activity windows filtered out, which puts the handle
 * first and the ControlView panel second. Preferences set before a start, directly or in the
 * default shared preferences file, decide what the service shows.
 */
package com.lorbedex.ios11.control.center.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorbedex.ios11.control.center.Fresh;
import com.lorbedex.ios11.control.center.OpenPanel;
import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.common.helper.AppHelper;
import com.lorbedex.ios11.control.center.settings.Preferences;
import com.lorbedex.ios11.control.center.view.ControlView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The handle: the status switch, opening and closing the panel, the options and a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class HandleTest {
    private Application app;

    @Before
    public void setUp() {
        app = Fresh.app();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void idle() {
        // Two seconds of fake time, so delayed work posted by swipes and closes has run before
        // visibility and alpha are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        // Lists every view added through the window-manager shadow, in the order added. Views of
        // TYPE_BASE_APPLICATION belong to activities and are dropped, so only the service's
        // overlay windows are counted.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                windows.add(view);
            }
        }
        return windows;
    }

    private static int dp(float dp) {
        return AppHelper.dpToPx(dp);
    }

    private PreferenceFragmentCompat settings(Activity activity) {
        // The status and lock-screen switches live in the fragment with id handle_settings.
        return (PreferenceFragmentCompat) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.handle_settings);
    }

    private static void swipe(View view, float dx, float dy) {
        // A gesture from the view's centre: one down, two moves and one up, each a third further
        // along (dx, dy) and 10 ms apart. For dx = -200 the x offsets are about -67, -133 and
        // -200, reached at 10, 20 and 30 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x + dx * i / 3, y + dy * i / 3, 0));
        }
        // Idles so the open or close triggered by the gesture is applied before the caller checks.
        idle();
    }

    @Test
    public void statusSwitchShowsHandleAndPanelAndHidesThem() {
        Preferences.getInstance().setActionType(1);
        Preferences.getInstance().setActionSizePercent(100);
        Preferences.getInstance().setActionColor(0xFF00FF00);
        // Writes the status straight into the default shared preferences, so the switch starts off
        // and the check below is a real change.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("preference_status", false).commit();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SwitchPreferenceCompat) settings(activity).findPreference("preference_status")).setChecked(true);

        // Checking the switch sends a start intent, which is read from the shadow and then
        // delivered by hand.
        Intent sent = shadowOf(app).getNextStartedService();
        assertTrue(sent.getBooleanExtra("is_show_action", false));
        assertEquals(1, sent.getIntExtra("show_action_type", -1));
        ControlCenterService service = OpenPanel.start(sent);
        List<View> windows = windows();
        // Handle first, then the panel. The panel exists from the start but stays GONE until
        // opened.
        assertEquals(2, windows.size());
        WindowManager.LayoutParams handle = (WindowManager.LayoutParams) windows.get(0).getLayoutParams();
        // On the left edge at 100 percent, the handle is 150 dp tall and 20 dp wide.
        assertEquals(dp(150), handle.height);
        assertEquals(dp(20), handle.width);
        assertEquals(2003, handle.type);
        GradientDrawable background = (GradientDrawable) service.actionLayout.getChildAt(0).getBackground();
        assertEquals(0xFF00FF00, background.getColor().getDefaultColor());
        assertTrue(windows.get(1) instanceof ControlView);
        assertEquals(View.GONE, windows.get(1).getVisibility());

        // Hiding removes only the handle window, clears the saved status and broadcasts
        // action_stop_service.
        service.onStartCommand(new Intent().putExtra("is_show_action", false), 0, 2);
        idle();
        assertEquals(1, windows().size());
        assertFalse(Preferences.getInstance().getStatus());
        Intent stop = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("action_stop_service", stop.getAction());
    }

    @Test
    public void withoutOverlayRightSwitchingOnAsksAndRefusalTurnsItOff() {
        // Without the right, the switch must open the system overlay-permission screen for a
        // result instead of starting the service.
        ShadowSettings.setCanDrawOverlays(false);
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("preference_status", false).commit();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchPreferenceCompat status = (SwitchPreferenceCompat) settings(activity).findPreference("preference_status");
        status.setChecked(true);

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertNull(shadowOf(app).getNextStartedService());
        // A cancelled result from that screen must turn the switch back off.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(status.isChecked());
    }

    @Test
    public void flingTowardsTheScreenOpensThePanelAndATapOutsideClosesIt() throws Exception {
        ControlCenterService service = OpenPanel.start(OpenPanel.showHandle(2));
        View handle = service.actionLayout;
        // The handle is on the right, so upward and rightward swipes point away from the screen
        // and must leave the panel closed.
        swipe(handle, 0, -200);
        assertEquals(View.GONE, service.controlView.getVisibility());
        swipe(handle, 200, 0);
        assertEquals(View.GONE, service.controlView.getVisibility());

        // A leftward swipe, towards the screen, opens the panel and hides the handle.
        swipe(handle, -200, 0);
        assertEquals(View.VISIBLE, service.controlView.getVisibility());
        assertEquals(View.GONE, handle.getVisibility());
        ShadowVibrator vibrator = shadowOf(service.vibrator);
        // The vibration is not recorded at once, so this polls in 10 ms steps for up to about a
        // second before checking its 38 ms length.
        for (int i = 0; i < 100 && vibrator.getMilliseconds() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(38L, vibrator.getMilliseconds());

        long t = SystemClock.uptimeMillis();
        // A down and up at (2, 2), in the panel's corner, count as a tap outside its content and
        // close it.
        service.controlView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        service.controlView.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 2, 2, 0));
        idle();
        assertEquals(View.GONE, service.controlView.getVisibility());
        assertEquals(View.VISIBLE, handle.getVisibility());
        // The handle comes back fully opaque.
        assertEquals(1f, handle.getAlpha(), 0f);
    }

    @Test
    public void bottomAndLeftHandlesOpenUpwardsAndRightwardsAndBackOrHomeClose() {
        // Type 0 is the bottom edge, which opens by a swipe up.
        ControlCenterService service = OpenPanel.start(OpenPanel.showHandle(0));
        swipe(service.actionLayout, 0, -200);
        assertEquals(View.VISIBLE, service.controlView.getVisibility());
        // A Back key event dispatched to the panel closes it.
        service.controlView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(View.GONE, service.controlView.getVisibility());

        // Sending showHandle again moves the same service's handle to the left edge.
        service.onStartCommand(OpenPanel.showHandle(1), 0, 2);
        idle();
        swipe(service.actionLayout, 200, 0);
        assertEquals(View.VISIBLE, service.controlView.getVisibility());
        // ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends on the Home key, closes the panel
        // and shows the handle again.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle();
        assertEquals(View.GONE, service.controlView.getVisibility());
        assertEquals(View.VISIBLE, service.actionLayout.getVisibility());
    }

    @Test
    public void optionsReachTheService() throws Exception {
        ControlCenterService service = OpenPanel.start(OpenPanel.showHandle(2));
        // Each option arrives as its own extra; the start ids only differ per call and are not
        // asserted.
        service.onStartCommand(new Intent().putExtra("is_vibrator", false), 0, 2);
        service.onStartCommand(new Intent().putExtra("is_touch_open", true), 0, 3);
        assertFalse(Preferences.getInstance().isActionVibrator());
        long t = SystemClock.uptimeMillis();
        // With touch-open on, a bare ACTION_DOWN opens the panel without any swipe.
        service.actionLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertEquals(View.VISIBLE, service.controlView.getVisibility());
        // Waits so that any vibration would have been recorded; with the option off the length
        // stays 0.
        Thread.sleep(50);
        assertEquals(0L, shadowOf(service.vibrator).getMilliseconds());

        // The service runs in the foreground with the ic_notification icon until the notification
        // option is turned off.
        assertEquals(R.drawable.ic_notification, shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId());
        service.onStartCommand(new Intent().putExtra("is_show_notification", false), 0, 4);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(Preferences.getInstance().isActionShowNotification());

        service.onStartCommand(new Intent().putExtra("is_lock_screen_show", true), 0, 5);
        // Lock-screen mode moves both windows, handle and panel, to TYPE_SYSTEM_ERROR.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).type);
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams) windows().get(1).getLayoutParams()).type);
    }

    @Test
    public void aSavedLockScreenOnWithoutTheRightIsTurnedOffAndBroadcast() {
        // A saved lock-screen option is checked against the overlay right when the service starts.
        Preferences.getInstance().setActionLockScreenOn(true);
        ShadowSettings.setCanDrawOverlays(false);
        // The is_vibrator extra serves here only to get the service running.
        OpenPanel.start(new Intent().putExtra("is_vibrator", true));
        assertFalse(Preferences.getInstance().isActionLockScreenOn());
        Intent changed = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("sp_lock_screen_change", changed.getAction());
        // The receiver is called by hand with that broadcast and must copy the off state into the
        // switch's preference. The true default makes a missing write fail.
        new GlobalBroadcastReceiver().onReceive(app, changed);
        assertFalse(app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getBoolean("preference_lock_screen_show", true));
    }

    @Test
    public void lockScreenSwitchWithoutTheRightAsksAndRefusalTurnsItOff() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops service starts from the activity's own setup, so the start read at the end is the
        // one the refused switch sends.
        shadowOf(app).clearStartedServices();
        ShadowSettings.setCanDrawOverlays(false);
        SwitchPreferenceCompat lock = (SwitchPreferenceCompat) settings(activity).findPreference("preference_lock_screen_show");
        lock.setChecked(true);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(asked);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(lock.isChecked());
        assertFalse(Preferences.getInstance().isActionLockScreenOn());
        // After the refusal the service is still told, with is_lock_screen_show false; the true
        // default fails if the extra is absent.
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("is_lock_screen_show", true));
    }

    @Test
    public void aSystemRestartBringsTheHandleBackOnlyWhileTheStatusIsOn() {
        Preferences.getInstance().setStatus(false);
        // As on a system restart, the service gets a null intent; with the status off nothing is
        // shown.
        OpenPanel.start(null);
        assertEquals(0, windows().size());
        Preferences.getInstance().setStatus(true);
        // With the status on, the same restart rebuilds both windows.
        OpenPanel.start(null);
        assertEquals(2, windows().size());
    }

    @Test
    public void anIntentWithNoKnownExtraChangesNothing() {
        ControlCenterService service = OpenPanel.start(OpenPanel.showHandle(0));
        int width = ((WindowManager.LayoutParams) service.actionLayout.getLayoutParams()).width;
        // An unrecognised extra must leave the handle's width, both windows and the status as they
        // were.
        service.onStartCommand(new Intent().putExtra("unknown", 3), 0, 2);
        assertEquals(width, ((WindowManager.LayoutParams) service.actionLayout.getLayoutParams()).width);
        assertEquals(2, windows().size());
        assertTrue(Preferences.getInstance().getStatus());
    }
}
