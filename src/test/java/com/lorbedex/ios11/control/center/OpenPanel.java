package com.lorbedex.ios11.control.center;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorbedex.ios11.control.center.main.ControlCenterService;
import com.lorbedex.ios11.control.center.view.ControlView;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * Shows the handle through the service, as the settings screen does, and opens the panel.
 */
public final class OpenPanel {

    /**
     * The intent the settings screen sends to show the handle on an edge (0 bottom, 1 left, 2 right).
     */
    public static Intent showHandle(int type) {
        // The extras is_show_action and show_action_type are what the service reads to show the
        // handle.
        return new Intent().putExtra("is_show_action", true).putExtra("show_action_type", type);
    }

    /**
     * Builds the service from an intent and hands it that intent, as the system does.
     */
    public static ControlCenterService start(Intent intent) {
        ControlCenterService service = Robolectric.buildService(ControlCenterService.class, intent).create().get();
        // create() alone does not deliver the intent; startId 1 stands in for the first start.
        service.onStartCommand(intent, 0, 1);
        // Runs the posted work and animations for two seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return service;
    }

    public static ControlView open(Application app) {
        // Shown on the right edge, type 2.
        ControlCenterService service = start(showHandle(2));
        service.hideActionView();
        // Gives the panel's animation a second to run before the windows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Searches the windows added to the window manager; the test fails below if none is the
        // panel.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window instanceof ControlView) {
                return (ControlView) window;
            }
        }
        throw new AssertionError("no panel window");
    }
}
