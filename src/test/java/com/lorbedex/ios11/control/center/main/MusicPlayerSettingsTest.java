/*
 * Tests the screen that lists apps answering ACTION_MEDIA_BUTTON, marks the saved one and saves a
 * tap as a JSON object with app, pkg and name keys. The list loads behind a LoadingDialog, so each
 * test waits for that dialog to close. A menu entry offers the notification-listener settings, but
 * only while this app's NotificationListener is not enabled.
 */
package com.lorbedex.ios11.control.center.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;

import com.lorbedex.ios11.control.center.Fresh;
import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.main.model.StringTriple;
import com.lorbedex.ios11.control.center.settings.Preferences;
import com.lorbedex.ios11.control.center.view.CustomAlertDialog;
import com.lorbedex.ios11.control.center.view.CustomAlertDialogBuilder;
import com.lorbedex.ios11.control.center.view.LoadingDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The screen that chooses the music player.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerSettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = Fresh.app();
        // Registers two receivers in reverse alphabetical order, so a sorted list shows the screen
        // sorts by label instead of keeping query order.
        for (String name : new String[]{"Zulu", "Beat"}) {
            ResolveInfo receiver = new ResolveInfo();
            receiver.nonLocalizedLabel = name;
            receiver.activityInfo = new ActivityInfo();
            receiver.activityInfo.packageName = "com.example." + name.toLowerCase();
            receiver.activityInfo.name = receiver.activityInfo.packageName + ".MediaButtonReceiver";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), receiver);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The loading dialog must be the latest dialog right after setup. The loop then polls up to
     * 200 times, sleeping 10 ms and idling each time, until loading has finished and the dialog is
     * closed.
     */
    private static MusicPlayerSettings open() throws Exception {
        MusicPlayerSettings settings = Robolectric.buildActivity(MusicPlayerSettings.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        for (int i = 0; i < 200 && settings.loadingDialog.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        return settings;
    }

    private static Menu menu(MusicPlayerSettings settings) {
        // Builds a fresh menu and lets the screen inflate it, so items can be checked without an
        // action bar.
        Menu menu = new MenuBuilder(settings);
        settings.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void listsMediaButtonReceiversSortedMarksTheSavedOneAndSavesATapAsJson() throws Exception {
        // The saved choice is Zulu, which sorts second.
        Preferences.getInstance().setMusicPlayer("{\"app\":\"Zulu\",\"pkg\":\"com.example.zulu\",\"name\":\"com.example.zulu.MediaButtonReceiver\"}");
        MusicPlayerSettings settings = open();
        List<String> labels = new ArrayList<>();
        for (Object item : settings.adapter.items) {
            labels.add(((StringTriple) item).first);
        }
        assertEquals(Arrays.asList("Beat", "Zulu"), labels);
        // Zulu sits at index 1 of the sorted list, so it is the marked row.
        assertEquals(1, settings.adapter.selectedPosition);

        RecyclerView list = settings.findViewById(R.id.list_player);
        // The list must be measured and laid out at a concrete size before it has child views to
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        // Row 0 is Beat. Tapping it replaces the saved JSON with Beat's label, package and
        // receiver class.
        list.getChildAt(0).performClick();
        JSONObject saved = new JSONObject(Preferences.getInstance().getMusicPlayer());
        assertEquals("Beat", saved.getString("app"));
        assertEquals("com.example.beat", saved.getString("pkg"));
        assertEquals("com.example.beat.MediaButtonReceiver", saved.getString("name"));
    }

    @Test
    public void badSavedJsonMarksNothing() throws Exception {
        // Unparseable JSON must not throw; no row is marked and the index is -1.
        Preferences.getInstance().setMusicPlayer("{not json");
        assertEquals(-1, open().adapter.selectedPosition);
    }

    @Test
    public void notificationAccessEntryOpensItsScreenOnOkAndClosesOnCancel() throws Exception {
        // The support library caches the listeners until the setting changes.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        MusicPlayerSettings settings = open();
        MenuItem detail = menu(settings).findItem(R.id.music_detail);
        settings.onOptionsItemSelected(detail);
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and starts no activity.
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        settings.onOptionsItemSelected(detail);
        dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // The positive button closes it and opens the notification listener settings screen.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // A dialog built to force a choice keeps Back and touches outside from closing it.
        dialog = new CustomAlertDialogBuilder(settings).setMessage("?").setCancelable(false).setCanceledOnTouchOutside(false).create();
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }

    @Test
    public void noNotificationAccessEntryOnceTheListenerIsEnabled() throws Exception {
        // Naming this app's NotificationListener in the secure setting removes the menu entry.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        assertNull(menu(open()).findItem(R.id.music_detail));
    }
}
