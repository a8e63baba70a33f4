package com.lorbedex.ios11.control.center;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on Robolectric as its host, run by name (README): opens the launcher's entry,
 * hands the intents it sent to the service, opens the panel with a fling and saves PNGs of the
 * screens under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // The user has granted the overlay right, as the app asks on a device.
        ShadowSettings.setCanDrawOverlays(true);
        // A device's brightness settings, which the panel's slider shows.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        // With mode 0, manual, the slider shows the stored level, 150 on the 0..255 scale.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is taken from the manifest, so the test follows whatever activity it names.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the window visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle(1);
        save(activity.getWindow().getDecorView(), "target/main.png");

        ServiceController<?> service = null;
        // Drains every service start the activity requested; all of them go to one instance, as
        // the system does for a running service.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(Class.forName(sent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), sent).create();
            }
            // Each intent is handed to onStartCommand in the order it was sent.
            service.withIntent(sent).startCommand(0, 1);
        }
        idle(1);
        List<View> windows = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews()) {
            // Leaves out the activity's own window; the rest are taken in the order added, the
            // handle first and the panel second.
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                windows.add(window);
            }
        }
        View handle = windows.get(0);
        save(handle, "target/handle.png");

        // A fling from the handle, at the bottom edge by default, up into the screen, as the user swipes it.
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        float x = handle.getWidth() / 2f;
        float y = handle.getHeight() / 2f;
        // Coordinates are in the handle's own frame; all events share one down time.
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 60 px upward every 10 ms, 180 px in 30 ms, fast enough to count as a fling.
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x, y - 120, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x, y - 180, 0));
        idle(2);
        // The panel's slide-in starts on its first drawn frame: one draw starts it, the saved one follows its end.
        windows.get(1).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        idle(1);
        save(windows.get(1), "target/panel.png");
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void save(View view, String path) throws Exception {
        // At least 1 px each way, because createBitmap refuses a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path + " (" + view.getWidth() + "x" + view.getHeight() + ")");
    }
}
