/*
 * Reacts to the platform's list of active media sessions by clearing panel.activeController once
 * no sessions remain; it never picks a controller from a non-empty list.
 */
package com.lorbedex.ios11.control.center.view;

import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.lorbedex.ios11.control.center.settings.Logger;

import java.util.List;

/**
 * {@link android.media.session.MediaSessionManager.OnActiveSessionsChangedListener} implementation.
 */
final class SessionsChangedListener implements MediaSessionManager.OnActiveSessionsChangedListener {

    /**
     * {@link com.lorbedex.ios11.control.center.view.MusicPanelLayout} instance.
     */
    private MusicPanelLayout panel;

    /**
     * Constructor.
     *
     * @param panel {@link com.lorbedex.ios11.control.center.view.MusicPanelLayout} instance.
     */
    SessionsChangedListener(final MusicPanelLayout panel) {
        this.panel = panel;
    }

    @Override
    public final void onActiveSessionsChanged(
            final List<MediaController> controllers) {
        Logger.log("onActiveSessionsChanged:" + (controllers != null ? controllers.size() : 0));
        // Null and empty lists are treated alike; with activeController null,
        // MusicControlClickListener switches to media key events.
        if (controllers == null || controllers.size() == 0) {
            panel.activeController = null;
        }
    }
}
