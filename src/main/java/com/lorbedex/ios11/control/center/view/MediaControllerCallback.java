/*
 * Relays MediaController callbacks to the panel: new metadata goes to applyMetadata, playback
 * changes update the play/pause button, and session destruction is only logged.
 */
package com.lorbedex.ios11.control.center.view;

import android.annotation.SuppressLint;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import com.lorbedex.ios11.control.center.settings.Logger;

/**
 * {@link android.media.session.MediaController.Callback} implementation.
 */
final class MediaControllerCallback extends MediaController.Callback {

    /**
     * {@link MusicPanelLayout} instance.
     */
    private MusicPanelLayout panel;

    /**
     * Constructor.
     *
     * @param panel {@link MusicPanelLayout} instance.
     */
    MediaControllerCallback(final MusicPanelLayout panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void onMetadataChanged(final MediaMetadata metadata) {
        panel.applyMetadata(metadata);
    }

    @Override
    @SuppressLint("WrongConstant")
    public final void onPlaybackStateChanged(final PlaybackState state) {
        // A null state counts as not playing.
        final boolean playing = state != null && state
                .getState() == PlaybackState.STATE_PLAYING;
        Logger.log( "play back state:"+playing);
        // The flag passed is the inverse of playing, matching MusicPanelHandler, which also passes
        // the paused value to setPlaying; true animates the change.
        panel.playPauseView.setPlaying(!playing, true);
    }

    @Override
    public final void onSessionDestroyed() {
        Logger.log("on Session destroyed");
    }
}
