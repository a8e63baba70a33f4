/*
 * Updates the music panel from a broadcast's extras, but only while a player name is set in
 * panel.playerInfo.second. Track and artist text come from lower-case keys with upper-case
 * fallbacks. Album art comes from a TRACK_URI extra when present. Otherwise an AlbumArtLoader runs
 * if the panel has storage permission. Any exception inside the extras handling is printed, and
 * the rest of that update is skipped.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorbedex.ios11.control.center.settings.Logger;

/**
 * Music metadata {@link android.content.BroadcastReceiver} implementation.
 */
final class MusicMetadataReceiver extends BroadcastReceiver {

    /**
     * {@link com.lorbedex.ios11.control.center.view.MusicPanelLayout} instance.
     */
    private MusicPanelLayout panel;

    MusicMetadataReceiver(MusicPanelLayout panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent != null && !TextUtils.isEmpty(panel.playerInfo.second)) {
            Logger.log("onReceive :" + intent.getAction());
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    String artistName = bundle.getString("artist");
                    String albumName = bundle.getString("album");
                    String trackName = bundle.getString("track");

                    // Read track
                    if (panel.playerNameView != null) {
                        // The fallback key is read only when the primary one is missing or empty;
                        // if both are empty, the previous title stays shown.
                        if (TextUtils.isEmpty(trackName)) {
                            trackName = bundle.getString("TRACK_NAME");
                        }
                        if (!TextUtils.isEmpty(trackName)) {
                            panel.playerNameView.setText(trackName);
                        }
                    }

                    // Read artist
                    if (panel.playerArtistView != null) {
                        if (TextUtils.isEmpty(artistName)) {
                            artistName = bundle.getString("ARTIST_NAME");
                        }
                        if (!TextUtils.isEmpty(artistName)) {
                            panel.playerArtistView.setText(artistName);
                        } else {
                            // Unlike the title, the artist line is cleared when neither key gives
                            // a value.
                            panel.playerArtistView.setText("");
                        }
                    }

                    // Read track URI
                    final String trackUri = bundle.getString("TRACK_URI");

                    // Read album art
                    if (!TextUtils.isEmpty(trackUri)) {
                        final Uri uri = Uri.parse(trackUri);
                        // The bitmap is decoded only to confirm that the URI yields an image; the
                        // view then loads the URI itself and the decoded copy is recycled. A URI
                        // that cannot be opened throws and lands in the catch below.
                        final Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                panel.context.getContentResolver(), uri);
                        if (bitmap != null) {
                            if (uri != null && uri != Uri.EMPTY) {
                                panel.playerIcon.setImageURI(uri);
                            }
                            bitmap.recycle();
                        }
                    } else {
                        if (panel.hasStoragePermission()) {
                            final AlbumArtLoader loader = new AlbumArtLoader(panel);
                            // The names may be null here; AlbumArtLoader then reports no art and
                            // the icon keeps its image.
                            loader.execute(artistName, albumName, trackName);
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }
}
