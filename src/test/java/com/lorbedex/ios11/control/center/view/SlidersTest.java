/*
 * Drives the control panel's brightness and volume sliders under Robolectric. Most tests open a
 * panel through OpenPanel, feed synthetic touch sequences to a VerticalSeekBar, then check the
 * slider's 0–255 progress, the system brightness setting or the music stream volume, and the icon
 * resource picked for that level. setUp seeds automatic brightness at 200 before each test, and
 * the tests idle the main looper so that posted work and change callbacks run before anything is
 * asserted. The last two tests use a bare VerticalSeekBar to check parcelled state, clamping and
 * the from-user flag.
 */
package com.lorbedex.ios11.control.center.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorbedex.ios11.control.center.Fresh;
import com.lorbedex.ios11.control.center.OpenPanel;
import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.system.BrightnessController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The panel's brightness and volume sliders and the vertical slider's own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidersTest {
    private Application app;
    private ContentResolver resolver;
    private AudioManager audio;

    @Before
    public void setUp() {
        app = Fresh.app();
        resolver = app.getContentResolver();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Grants draw-over-apps permission in Robolectric's settings shadow before any panel is
        // opened.
        ShadowSettings.setCanDrawOverlays(true);
        // Starting in automatic mode lets the first test check that a drag switches the mode to
        // manual.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
    }

    private static void idle() {
        // Advances the paused main looper by one second, running any tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger put down at the first height, moved through the others and lifted at the last. */
    private static void drag(View bar, float... fractions) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < fractions.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == fractions.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The finger stays at the horizontal centre, and its y is height times fraction, so
            // fractions outside 0..1 land above or below the bar.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, bar.getWidth() / 2f, bar.getHeight() * fractions[i], 0));
        }
        idle();
    }

    private static int icon(ControlView panel, int id) {
        // Yields the resource id the icon's drawable was created from, so the level-dependent icon
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void brightnessDragWritesTheLevelAndFollowsOutsideChanges() throws Exception {
        Fresh.writeSettings(app, true);
        ControlView panel = OpenPanel.open(app);
        VerticalSeekBar bar = panel.findViewById(R.id.seekbar_brightness);
        // The finger is lifted at half height, giving 255 × (1 − 0.5) = 127.5, which is expected
        // as 128; the top of the bar is the maximum.
        drag(bar, 0.9f, 0.6f, 0.5f);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(128, bar.getCurrentProgress());
        assertEquals(128, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(R.drawable.ic_brightness_1, icon(panel, R.id.icon_brightness));
        drag(bar, 0.9f);
        // A lone DOWN at 0.9 gives 255 × 0.1 = 25.5, expected as 26.
        assertEquals(26, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(R.drawable.ic_brightness_0, icon(panel, R.id.icon_brightness));

        // A change made outside the panel must reach the slider once the looper has run.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 240);
        idle();
        assertEquals(240, bar.getCurrentProgress());
        assertEquals(R.drawable.ic_brightness, icon(panel, R.id.icon_brightness));

        // Switching back through BrightnessController must restore automatic mode.
        new BrightnessController(app).setAutoBrightness(true);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void brightnessDragWithoutTheRightClosesThePanelAndKeepsTheLevel() throws Exception {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 150);
        // Without the write-settings permission the drag must not change the level.
        Fresh.writeSettings(app, false);
        ControlView panel = OpenPanel.open(app);
        VerticalSeekBar bar = panel.findViewById(R.id.seekbar_brightness);
        // A drag near the top would raise the level, so an unchanged 150 shows the drag was
        // ignored.
        drag(bar, 0.1f, 0.05f);
        assertEquals(150, bar.getCurrentProgress());
        assertEquals(150, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(R.drawable.ic_brightness_2, icon(panel, R.id.icon_brightness));
        assertEquals(View.GONE, panel.getVisibility());
        // Instead of writing, the panel hides itself and opens the system screen where that
        // permission is granted.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void volumeDragSetsTheMusicStreamAndFollowsVolumeChanges() {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting at zero volume, the mute icon is expected.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        ControlView panel = OpenPanel.open(app);
        VerticalSeekBar bar = panel.findViewById(R.id.seekbar_volume);
        assertEquals(R.drawable.ic_volume_mute, icon(panel, R.id.icon_volume));
        drag(bar, 0.5f, 0.2f);
        // Lifted at 0.2 of the height: 255 × 0.8 = 204.
        assertEquals(204, bar.getCurrentProgress());
        // Progress is scaled into the stream's range; for a maximum of 15 that is (int) 12.0 = 12.
        assertEquals((int) (max * 204 / 255f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume, icon(panel, R.id.icon_volume));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 3, 0);
        // The volume-changed broadcast prompts the slider to re-read the stream.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle();
        // For a maximum of 15: 5 × 17 = 85.
        assertEquals((int) (max / 3 * (255f / max)), bar.getCurrentProgress());
    }

    @Test
    public void attachingThePanelShowsTheCurrentLevels() {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        ControlView panel = OpenPanel.open(app);
        assertEquals(200, ((VerticalSeekBar) panel.findViewById(R.id.seekbar_brightness)).getCurrentProgress());
        // Full stream volume maps to the top of the 0–255 scale.
        assertEquals(255, ((VerticalSeekBar) panel.findViewById(R.id.seekbar_volume)).getCurrentProgress());
        assertEquals(R.drawable.ic_brightness, icon(panel, R.id.icon_brightness));
    }

    @Test
    public void progressSurvivesSavingAndRestoringTheState() {
        VerticalSeekBar bar = new VerticalSeekBar(app);
        bar.setProgress(77);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(bar.onSaveInstanceState(), 0);
        // Rewinds the parcel so reading starts at the written state.
        parcel.setDataPosition(0);
        Parcelable state = parcel.readParcelable(getClass().getClassLoader());
        VerticalSeekBar restored = new VerticalSeekBar(app);
        restored.onRestoreInstanceState(state);
        assertEquals(77, restored.getCurrentProgress());
    }

    @Test
    public void progressIsClampedAndProgressFromCodeIsNotFromTheUser() {
        VerticalSeekBar bar = new VerticalSeekBar(app);
        // Laying the bar out 100 pixels tall gives the touch fractions real positions.
        bar.layout(0, 0, 40, 100);
        // A one-element array lets the anonymous listener record a value, and |= keeps any true it
        // ever receives.
        final boolean[] fromUser = new boolean[1];
        bar.setListener(new VerticalSeekBarListener() {
            @Override
            public void onSeekProgressChanged(VerticalSeekBar seekBar, int progress, boolean user) {
                fromUser[0] |= user;
            }

            @Override
            public void onSeekStart(VerticalSeekBar seekBar) {
            }
        });
        bar.setProgress(300);
        assertEquals(255, bar.getCurrentProgress());
        bar.setProgress(-5);
        assertEquals(0, bar.getCurrentProgress());
        assertFalse(fromUser[0]);
        // y = 100 × −2 = −200 is above the top, so progress clamps to 255.
        drag(bar, -2f);
        assertEquals(255, bar.getCurrentProgress());
        // y = 300 is below the bottom, so progress clamps to 0.
        drag(bar, 3f);
        assertEquals(0, bar.getCurrentProgress());
    }
}
