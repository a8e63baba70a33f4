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

    public static ControlView open(Application app) {
        Intent show = new Intent().putExtra("is_show_action", true).putExtra("show_action_type", 2);
        ControlCenterService service = Robolectric.buildService(ControlCenterService.class, show).create().get();
        service.onStartCommand(show, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.hideActionView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window instanceof ControlView) {
                return (ControlView) window;
            }
        }
        throw new AssertionError("no panel window");
    }
}
