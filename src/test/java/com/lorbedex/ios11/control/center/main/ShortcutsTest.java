/*
 * Tests the panel's camera, clock and calculator tiles and the ChooseAppSettings screen that picks
 * an app for each. A tap launches the saved app when it is installed, otherwise the system's own
 * action. Each tap also sends the service a start intent that closes the panel, and a saved app
 * that is gone shows a not-found toast. A long press vibrates, closes the panel and opens the
 * chooser with the tile's ControlType. The chooser loads launchable apps behind a LoadingDialog,
 * sorts them by label, marks the saved package and saves a tap.
 */
package com.lorbedex.ios11.control.center.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lorbedex.ios11.control.center.Fresh;
import com.lorbedex.ios11.control.center.OpenPanel;
import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.main.model.StringTriple;
import com.lorbedex.ios11.control.center.settings.Preferences;
import com.lorbedex.ios11.control.center.view.ControlView;
import com.lorbedex.ios11.control.center.view.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera, clock and calculator tiles and the screen that chooses their apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
    private Application app;

    @Before
    public void setUp() {
        app = Fresh.app();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void install(String packageName, String label) {
        // Installs a package and gives it a main activity with a MAIN and LAUNCHER filter, which
        // makes it appear as launchable to the tiles and the chooser.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private ControlView openPanel() {
        ControlView panel = OpenPanel.open(app);
        // Clears the starts made while opening, so the next started service is the one a tile
        // sends.
        shadowOf(app).clearStartedServices();
        return panel;
    }

    private Intent tapAndGetLaunch(ControlView panel, int tile) {
        // Clicks the tile and idles. The first queued service start must hide the panel, with
        // is_show_control false, and the true default fails if the extra is absent. Returns the
        // next launched activity, or null when nothing was launched.
        panel.findViewById(tile).performClick();
        idle();
        Intent closing = shadowOf(app).getNextStartedService();
        assertFalse(closing.getBooleanExtra("is_show_control", true));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tilesLaunchTheSavedAppOrTheSystemsOwnAndCloseThePanel() {
        install("com.example.clock", "Clock");
        Preferences.getInstance().setClockApplication("com.example.clock");
        ControlView panel = openPanel();
        // The camera tile launches the still-image camera action.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, tapAndGetLaunch(panel, R.id.action_camera).getAction());
        assertEquals("com.example.clock", tapAndGetLaunch(panel, R.id.action_clock).getComponent().getPackageName());
        // The calculator tile here launches through a selector with the calculator category.
        assertTrue(tapAndGetLaunch(panel, R.id.action_calculator).getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));
        // An empty package name counts as nothing saved and falls back to the alarm screen.
        Preferences.getInstance().setClockApplication("");
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tapAndGetLaunch(panel, R.id.action_clock).getAction());
    }

    @Test
    public void aSavedAppThatIsGoneShowsNotFound() {
        Preferences.getInstance().setCalculatorApplication("com.example.removed");
        ControlView panel = openPanel();
        // The saved package is not installed, so no activity starts, the panel still closes and a
        // toast reports it.
        assertEquals(null, tapAndGetLaunch(panel, R.id.action_calculator));
        assertEquals(app.getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void holdingATileVibratesClosesThePanelAndOpensOnlyTheChooser() throws Exception {
        install("com.example.calc", "Calc");
        Preferences.getInstance().setCalculatorApplication("com.example.calc");
        ControlView panel = openPanel();
        View tile = panel.findViewById(R.id.action_calculator);
        int[] at = new int[2];
        // Touch coordinates are window-relative, so the tile's centre is computed from its window
        // location and the events go to the root view.
        tile.getLocationInWindow(at);
        float x = at[0] + tile.getWidth() / 2f;
        float y = at[1] + tile.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        panel.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of fake time between down and up exceeds the long-press timeout, so the up
        // does not also count as a click.
        idle();
        panel.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
        List<String> started = new ArrayList<>();
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            // Records the class and app_type of each launched activity. Exactly one, the chooser
            // for CALCULATOR_TYPE, must appear, which shows the saved calculator was not also
            // launched.
            started.add(intent.getComponent().getClassName() + " " + intent.getSerializableExtra("app_type"));
        }
        assertEquals(Arrays.asList(ChooseAppSettings.class.getName() + " " + ControlType.CALCULATOR_TYPE), started);
        assertEquals(View.GONE, panel.getVisibility());
        // The panel's private vibrator field is read by reflection; the loop then waits for the 38
        // ms vibration to be recorded.
        Vibrator vibrator = (Vibrator) Fresh.get(ControlView.class, panel, "vibrator");
        for (int i = 0; i < 100 && shadowOf(vibrator).getMilliseconds() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(38L, shadowOf(vibrator).getMilliseconds());
    }

    private ChooseAppSettings chooser(ControlType type) {
        // The app_type extra carries the ControlType, which sets the title and decides which saved
        // app the screen marks and writes.
        Intent intent = new Intent(app, ChooseAppSettings.class).putExtra("app_type", type);
        return Robolectric.buildActivity(ChooseAppSettings.class, intent).setup().get();
    }

    private static void waitForList(ChooseAppSettings settings) throws Exception {
        // Polls up to 200 times, 10 ms each with idling, until the background load closes the
        // dialog.
        for (int i = 0; i < 200 && settings.loadingDialog.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void chooserListsLaunchableAppsSortedMarksTheSavedOneAndSavesATap() throws Exception {
        install("com.example.zeta", "Zeta");
        install("com.example.alpha", "Alpha");
        Preferences.getInstance().setClockApplication("com.example.zeta");
        ChooseAppSettings settings = chooser(ControlType.CLOCK_TYPE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        waitForList(settings);
        assertEquals(app.getString(R.string.choose_clock_app), settings.getTitle().toString());
        List<String> labels = new ArrayList<>();
        for (Object item : settings.adapter.items) {
            labels.add(((StringTriple) item).first);
        }
        // This app has its own launcher entry labelled Control Center, so it sorts between the two
        // installed apps.
        assertEquals(Arrays.asList("Alpha", "Control Center", "Zeta"), labels);
        // The saved Zeta is third, at index 2.
        assertEquals(2, settings.adapter.selectedPosition);

        RecyclerView list = settings.findViewById(R.id.list_player);
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        // Tapping row 0 saves Alpha's package as the clock app and moves the mark to it at once.
        list.getChildAt(0).performClick();
        assertEquals("com.example.alpha", Preferences.getInstance().getClockApplication());
        assertEquals(0, settings.adapter.selectedPosition);
    }

    @Test
    public void chooserWithNoLaunchableAppShowsNotFound() throws Exception {
        ChooseAppSettings settings = chooser(ControlType.CALCULATOR_TYPE);
        waitForList(settings);
        // Removing this app's own package leaves nothing launchable, because no other package is
        // installed in this test.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        // Loading again returns an empty list and posts the not-found toast, which shows after
        // idling.
        assertTrue(settings.loadInstalledApps().isEmpty());
        idle();
        assertEquals(app.getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedIndexIsNoneWhenNothingIsSavedOrTheSavedAppIsMissing() throws Exception {
        ChooseAppSettings settings = chooser(ControlType.CAMERA_TYPE);
        waitForList(settings);
        // Only second, the package name, is compared with the saved camera app.
        StringTriple app = new StringTriple();
        app.second = "com.example.one";
        List<StringTriple> list = Arrays.asList(app);
        // Nothing saved gives -1, a saved package not in the list gives -1, and a matching package
        // gives its index.
        assertEquals(-1, ChooseAppSettings.selectedIndexOf(settings, list));
        Preferences.getInstance().setCameraApplication("com.example.other");
        assertEquals(-1, ChooseAppSettings.selectedIndexOf(settings, list));
        Preferences.getInstance().setCameraApplication("com.example.one");
        assertEquals(0, ChooseAppSettings.selectedIndexOf(settings, list));
    }
}
