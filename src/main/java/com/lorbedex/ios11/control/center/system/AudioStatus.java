/*
 * Reads the maximum music stream volume once, at construction, and reports whether the ringer is
 * in silent mode, using the AudioManager system service.
 */
package com.lorbedex.ios11.control.center.system;

import android.content.Context;
import android.media.AudioManager;

public final class AudioStatus {

    public Context context;
    public AudioManager audioManager;
    public int maxVolume;

    public AudioStatus(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) this.context.getSystemService
                (Context.AUDIO_SERVICE);
        // Read once here and never refreshed afterwards.
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public final boolean isSilent() {
        return (this.audioManager != null) && (this.audioManager.getRingerMode() ==
                AudioManager.RINGER_MODE_SILENT);
    }
}
