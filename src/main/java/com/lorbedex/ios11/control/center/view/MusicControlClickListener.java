/*
 * Handles taps on the next, play/pause and previous buttons. With no player name in
 * panel.playerInfo.second it opens music settings instead. Otherwise it drives the player through
 * MediaSession transport controls on Lollipop or later when an active controller exposes them. In
 * every other case it falls back to sending media key events through the panel.
 */
package com.lorbedex.ios11.control.center.view;

import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.lorbedex.ios11.control.center.R;

/**
 * {@link View.OnClickListener} implementation.
 */
final class MusicControlClickListener implements View.OnClickListener {

    /**
     * {@link MusicPanelLayout} instance.
     */
    private MusicPanelLayout panel;

    /**
     * Constructor.
     *
     * @param panel panel.
     */
    MusicControlClickListener(final MusicPanelLayout panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(final View view) {
        if (view != null) {
            // Both null and an empty name count as no player chosen; the tap then goes to settings
            // whichever button was hit.
            if (panel.playerInfo.second == null || "".equals(panel.playerInfo.second)) {
                panel.openMusicSettings();
            } else {
                // MediaController exists only from Lollipop on. A null activeController, which
                // SessionsChangedListener sets when all sessions disappear, also forces the
                // key-event path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        || panel.activeController == null
                        || panel.activeController.getTransportControls() == null) {
                    // Controls music using media key events
                    switch (view.getId()) {
                        case R.id.next:
                            MusicPanelLayout.sendMediaKeyEvent(panel, KeyEvent.KEYCODE_MEDIA_NEXT);
                            break;
                        case R.id.play_pause:
                            MusicPanelLayout.sendMediaKeyEvent(panel, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                            // A key event gives no reply, so the button is set from isMusicActive
                            // at once and message 1 is queued to re-check after 3000 ms;
                            // MusicPanelHandler's case 1 corrects the button if it then disagrees.
                            panel.playPauseView.setPlaying(panel.isMusicActive(), true);
                            panel.handler.sendMessageDelayed(
                                    panel.handler.obtainMessage(1),
                                    3000L);
                            break;
                        case R.id.previous:
                            MusicPanelLayout.sendMediaKeyEvent(panel, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Controls music using MediaSession API
                    final MediaController.TransportControls controls = panel.activeController
                            .getTransportControls();
                    switch (view.getId()) {
                        case R.id.next:
                            controls.skipToNext();
                            break;
                        case R.id.play_pause:
                            // The action depends on the controller's current state: only
                            // STATE_PLAYING pauses, while a null state or any other state, such as
                            // buffering, calls play.
                            if (panel.activeController.getPlaybackState() != null
                                    && panel.activeController.getPlaybackState()
                                    .getState() == PlaybackState.STATE_PLAYING) {
                                controls.pause();
                            } else {
                                controls.play();
                            }
                            break;
                        case R.id.previous:
                            controls.skipToPrevious();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
