/*
 * Drives the handle settings screen and checks that each choice is saved to Preferences at once
 * and then reaches ControlCenterService as a start intent that moves, resizes or repaints the
 * handle window. Robolectric records start intents instead of delivering them. Each test therefore
 * starts the service through OpenPanel, acts on the screen, hands the recorded intents to the
 * service and reads the handle's window layout parameters. The radio checks show that handle type
 * 0 is the bottom edge, 1 the left and 2 the right.
 */
package com.lorbedex.ios11.control.center.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.lorbedex.ios11.control.center.Fresh;
import com.lorbedex.ios11.control.center.OpenPanel;
import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.common.helper.AppHelper;
import com.lorbedex.ios11.control.center.settings.Preferences;
import com.lorbedex.ios11.control.center.view.ColorSeekBar;
import com.lorbedex.ios11.control.center.view.ControlView;
import com.lorbedex.ios11.control.center.view.ProgressChangeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The handle's position, size and colour screen and the service applying its choices.
 */
@RunWith(RobolectricTestRunner.class)
public class HandleSettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = Fresh.app();
        // Reports the overlay right as granted, so the service can put its windows on screen in
        // every test here.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next second of fake time, so posted and delayed
        // work has run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Drains every start intent the screen has sent and feeds each one, in order, to the running
     * service; the last argument is a start id. It stops only when the recorded queue is empty,
     * then idles so window updates posted by the service are applied.
     */
    private void deliverSentIntents(ControlCenterService service) {
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(sent, 0, 2);
        }
        idle();
    }

    private static WindowManager.LayoutParams params(ControlCenterService service) {
        // Throws if actionLayout is null, as it is while no handle is shown.
        return (WindowManager.LayoutParams) service.actionLayout.getLayoutParams();
    }

    @Test
    public void positionRadioShowsTheSavedEdgeAndMovesTheHandle() {
        // Type 2 is the right edge, so the screen must open with the right radio checked.
        ControlCenterService service = OpenPanel.start(OpenPanel.showHandle(2));
        HandleSettingsActivity activity = Robolectric.buildActivity(HandleSettingsActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_right)).isChecked());

        ((RadioButton) activity.findViewById(R.id.radio_bottom)).performClick();
        // The preference changes on the click itself, before any intent reaches the service.
        assertEquals(0, Preferences.getInstance().getActionType());
        deliverSentIntents(service);
        // At the bottom the handle lies horizontally: it is centred along the bottom edge, uses
        // the bottom animation style, and its height becomes the 20 dp thickness.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params(service).gravity);
        assertEquals(R.style.ActionViewAnimationBottom, params(service).windowAnimations);
        assertEquals(AppHelper.dpToPx(20), params(service).height);
        assertEquals(0, Preferences.getInstance().getActionType());
        // A single child shows the move leaves exactly one handle view in the layout.
        assertEquals(1, service.actionLayout.getChildCount());
        // The panel's private mode field, read by reflection through Fresh.get, follows the new
        // type.
        assertEquals(0, Fresh.get(ControlView.class, service.controlView, "mode"));
    }

    @Test
    public void sizeSeekBarShowsThePercentAndResizesTheHandleLength() {
        Preferences.getInstance().setActionSizePercent(30);
        // Type 1 is the left edge, a vertical handle whose length is its height.
        ControlCenterService service = OpenPanel.start(OpenPanel.showHandle(1));
        HandleSettingsActivity activity = Robolectric.buildActivity(HandleSettingsActivity.class).setup().get();
        SeekBar size = activity.findViewById(R.id.seekbar_action_view_size);
        assertEquals(30, size.getProgress());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_left)).isChecked());

        // SeekBar.setProgress fires the change listener, so the percent is saved without a user
        // drag.
        size.setProgress(80);
        assertEquals(80, Preferences.getInstance().getActionSizePercent());
        deliverSentIntents(service);
        // The length grows with the percent while the 20 dp width stays. The lengths these tests
        // expect are 60 + 72 dp at 80 percent and 150 dp at 100 percent in HandleTest, and both
        // fit 60 dp plus 0.9 dp per percent.
        assertEquals(AppHelper.dpToPx(60 + 72), params(service).height);
        assertEquals(AppHelper.dpToPx(20), params(service).width);
    }

    @Test
    public void colourBarShowsTheSavedColourAndPaintsTheHandle() {
        // Hue 90 at full saturation and value, with alpha 0x80; the bar must show exactly this
        // packed colour after loading.
        int saved = Color.HSVToColor(0x80, new float[]{90, 1, 1});
        Preferences.getInstance().setActionColor(saved);
        ControlCenterService service = OpenPanel.start(OpenPanel.showHandle(2));
        HandleSettingsActivity activity = Robolectric.buildActivity(HandleSettingsActivity.class).setup().get();
        // Lets work posted by the screen run before the bar's colour and width are read.
        idle();
        ColorSeekBar colour = activity.findViewById(R.id.seekBar_color);
        assertEquals(saved, colour.getColor());

        // A drag on the upper bar at its middle picks hue 180 with the saved alpha.
        long t = SystemClock.uptimeMillis();
        // An x at half the width maps to 180 of the 360 hues. The alpha bar is not touched, so
        // 0x80 is kept.
        colour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, colour.getWidth() / 2f, 1, 0));
        int picked = Color.HSVToColor(0x80, new float[]{180, 1, 1});
        assertEquals(picked, Preferences.getInstance().getActionColor());
        deliverSentIntents(service);
        // The handle's first child carries a GradientDrawable whose solid colour must be the
        // picked one.
        GradientDrawable background = (GradientDrawable) service.actionLayout.getChildAt(0).getBackground();
        assertEquals(picked, background.getColor().getDefaultColor());
    }

    @Test
    public void colourBarPositionsAndColoursMapBothWays() {
        HandleSettingsActivity activity = Robolectric.buildActivity(HandleSettingsActivity.class).setup().get();
        idle();
        ColorSeekBar colour = activity.findViewById(R.id.seekBar_color);
        // Holds the listener's last colour-bar position, alpha-bar position and packed colour, in
        // that order.
        final int[] reported = new int[3];
        colour.setProgressChangeListener(new ProgressChangeListener() {
            @Override
            public void onValuesChanged(int colorBar, int alphaBar, int color) {
                reported[0] = colorBar;
                reported[1] = alphaBar;
                reported[2] = color;
            }
        });
        // Hue 240 with alpha 51. setColor must place both thumbs so that touching their computed
        // positions reports the same values back.
        int placed = Color.HSVToColor(51, new float[]{240, 1, 1});
        colour.setColor(placed);
        long t = SystemClock.uptimeMillis();
        // On the upper bar, x = width × 240 / 360 maps to hue 240; a 480 px bar, for example,
        // gives x = 320.
        colour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, colour.getWidth() * 240 / 360f, 1, 0));
        // On the lower bar's last pixel row, x = width × 51 / 255 maps to alpha 51, which is 96 px
        // on a 480 px bar. The t + 5 time keeps event times increasing.
        colour.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_DOWN, colour.getWidth() * 51 / 255f, colour.getHeight() - 1, 0));
        assertEquals(240, reported[0]);
        assertEquals(51, reported[1]);
        // Round trip: the hue and alpha from the two touches must rebuild exactly the colour that
        // setColor was given.
        assertEquals(placed, reported[2]);
        assertEquals(placed, colour.getColor());
    }

    @Test
    public void sizeAndColourUpdatesWhileNoHandleIsShownAreOnlySaved() {
        // With the status off the service builds no handle, yet update extras must still reach
        // Preferences.
        Preferences.getInstance().setStatus(false);
        Intent size = new Intent().putExtra("update_action_percent", 10);
        ControlCenterService service = OpenPanel.start(size);
        // Delivered directly because the service is already running; 0 is the flags value.
        service.onStartCommand(new Intent().putExtra("update_action_color", Color.RED), 0, 2);
        assertEquals(10, Preferences.getInstance().getActionSizePercent());
        assertEquals(Color.RED, Preferences.getInstance().getActionColor());
        // Nothing was drawn, so the handle layout stays null.
        assertEquals(null, service.actionLayout);
    }

    @Test
    public void backClosesWithItsTransition() {
        HandleSettingsActivity activity = Robolectric.buildActivity(HandleSettingsActivity.class).setup().get();
        // Back must finish the screen and request left_to_right as its exit animation.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.left_to_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
