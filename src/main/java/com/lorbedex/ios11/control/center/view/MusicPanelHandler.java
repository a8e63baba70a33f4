/*
 * Runs on the looper of the thread that creates it and acts only on message 1, re-syncing the
 * play/pause button with isMusicActive.
 */
package com.lorbedex.ios11.control.center.view;

import android.os.Handler;
import android.os.Message;

/**
 * {@link android.os.Handler} implementation.
 */
final class MusicPanelHandler extends Handler {

    /**
     * {@link MusicPanelLayout} instance.
     */
    private MusicPanelLayout panel;

    /**
     * Constructor.
     *
     * @param panel {@link MusicPanelLayout} instance.
     */
    MusicPanelHandler(MusicPanelLayout panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                // The button takes the paused value, so stopped music gives true. setPlaying is
                // called only when isPlaying differs, which avoids replaying the animation.
                final boolean paused = !panel.isMusicActive();
                final boolean isStateChanged =
                        panel.playPauseView.isPlaying() != paused;
                if (isStateChanged) {
                    panel.playPauseView.setPlaying(paused, true);
                }
                break;
            default:
                break;
        }
    }
}
