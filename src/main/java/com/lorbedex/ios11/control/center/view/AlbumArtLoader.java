/*
 * Looks up album art for an artist, album and track triple on an AsyncTask worker thread, then
 * shows it in the panel's playerIcon on the UI thread. findAlbumArt tries three sources in order
 * and stops at the first hit. First is the MediaStore album table's ALBUM_ART file. Second is the
 * per-track albumart content URI of the first matching track. Third is a fixed list of image file
 * names in that track's directory. The result is a Uri, Uri.EMPTY for "no art" or null for
 * failure, and onPostExecute applies only a real Uri.
 */
package com.lorbedex.ios11.control.center.view;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Album art loader.
 */
final class AlbumArtLoader extends AsyncTask<String, Void, Uri> {

    /**
     * Panel whose context supplies the content resolver and whose playerIcon receives the result;
     * it is read on the worker thread in findAlbumArt and on the UI thread in onPostExecute.
     */
    private MusicPanelLayout panel;

    AlbumArtLoader(MusicPanelLayout panel) {
        this.panel = panel;
    }

    /**
     * Finds album art by looking into MediaStore provider.
     *
     * @param params parameters.
     * @return album art {@link Uri}.
     */
    private Uri findAlbumArt(final String... params) {
        // Result contract: a file or content Uri when art is found, Uri.EMPTY when lookup finished
        // without art, and null when anything threw.
        Uri albumArt = null;

        try {
            // Expects artist, album and track in that order; fewer than three arguments throws
            // ArrayIndexOutOfBoundsException, which the outer catch turns into null.
            final String artistName = params[0];
            final String albumName = params[1];
            final String trackName = params[2];

            // The track name is only checked for null here; neither query filters on it.
            if (artistName != null && albumName != null && trackName != null) {

                if (albumName.equals("<unknown>")) {
                    // The literal album name "<unknown>" ends lookup as "no art" without querying.
                    albumArt = Uri.EMPTY;
                } else {
                    // Check album art existence
                    Cursor albumCursor = panel.context
                            .getContentResolver()
                            .query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Audio.Albums._ID,
                                            MediaStore.Audio.Albums.ARTIST,
                                            MediaStore.Audio.Albums.ALBUM,
                                            MediaStore.Audio.Albums.ALBUM_ART},
                                    MediaStore.Audio.Albums.ALBUM
                                            + " ='" + albumName.replaceAll("'", "''") + "'"
                                            + " AND "
                                            + MediaStore.Audio.Albums.ARTIST
                                            + " ='" + artistName.replaceAll("'", "''") + "'",
                                    null, null);
                    // The selection embeds names as SQL string literals with each single quote
                    // doubled, so an album Rock 'n' Roll becomes ALBUM ='Rock ''n'' Roll'; only
                    // the first matching row is read.
                    if (albumCursor != null && albumCursor.moveToFirst()) {
                        final String fileName = albumCursor
                                .getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                        // ALBUM_ART holds a file path, used only if that file still exists on
                        // disk; otherwise lookup moves on to the track table.
                        if (fileName != null) {
                            final File file = new File(fileName);
                            if (file.exists()) {
                                albumArt = Uri.fromFile(file);
                                // The cursor is closed before the early return because the shared
                                // close below is skipped on this path.
                                albumCursor.close();
                                return albumArt;
                            }
                        }
                    }
                    if (albumCursor != null) {
                        albumCursor.close();
                    }

                    // Look up the track to retrieve album art
                    String absolutePath = null;
                    // The first track row for the same album and artist gives both an id for the
                    // per-track albumart URI and the track's file path for the directory scan.
                    Cursor trackCursor = panel.context
                            .getContentResolver().query(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Audio.Media._ID,
                                            MediaStore.Audio.Media.DATA,
                                            MediaStore.Audio.Media.ARTIST,
                                            MediaStore.Audio.Media.ALBUM},
                                    MediaStore.Audio.Media.ALBUM
                                            + " ='"
                                            + albumName.replaceAll("'", "''") + "'"
                                            + " AND "
                                            + MediaStore.Audio.Media.ARTIST
                                            + " ='"
                                            + artistName.replaceAll("'", "''") + "'",
                                    null, null);
                    if (trackCursor != null && trackCursor.moveToFirst()) {
                        final int trackId = trackCursor.getInt(trackCursor
                                .getColumnIndex(MediaStore.Audio.Media._ID));
                        // Stored outside the probe so the directory scan can still use it when the
                        // content URI serves no art.
                        absolutePath = trackCursor.getString(trackCursor
                                .getColumnIndex(MediaStore.Audio.Media.DATA));

                        // Album art content URI of the track
                        final Uri uri = Uri.parse("content://media/external/audio/media/"
                                        + trackId + "/albumart");
                        try {
                            final ParcelFileDescriptor pfd = panel.context.getContentResolver()
                                    .openFileDescriptor(uri, "r");
                            if (pfd != null) {
                                try {
                                    pfd.close();
                                } catch (IOException e) {
                                    // Do nothing
                                }
                                albumArt = uri;
                                trackCursor.close();
                                return albumArt;
                            }
                        } catch (Throwable exception) {
                            // Do nothing
                        }
                    }
                    if (trackCursor != null) {
                        trackCursor.close();
                    }

                    // Extracts album art using directory scanner:
                    // - AlbumArt.jpg / albumart.jpg
                    // - AlbumArt.png / albumart.png
                    // - Folder.jpg / folder.jpg
                    // - Folder.png / folder.png
                    // - Cover.jpg / cover.jpg
                    // - Cover.png / cover.png
                    // - Album.jpg / album.jpg
                    // - Album.png / album.png
                    if (absolutePath != null) {
                        // The directory keeps its trailing slash, so /sdcard/Music/a.mp3 gives
                        // /sdcard/Music/. A path with no slash, or whose only slash is at index 0,
                        // skips the scan.
                        final int pos = absolutePath.lastIndexOf('/');
                        if (pos > 0) {
                            // Candidates are checked in insertion order and the first existing
                            // file wins. Capitalised names therefore beat lower-case ones, jpg
                            // beats png, and AlbumArt, Folder, Cover and Album are tried in that
                            // order.
                            final List<String> paths = new ArrayList<>();
                            final String directory = absolutePath.substring(0, pos
                                    + 1);
                            // Add album art possible matches
                            paths.add(directory + "AlbumArt.jpg");
                            paths.add(directory + "albumart.jpg");
                            paths.add(directory + "AlbumArt.png");
                            paths.add(directory + "albumart.png");
                            paths.add(directory + "Folder.jpg");
                            paths.add(directory + "folder.jpg");
                            paths.add(directory + "Folder.png");
                            paths.add(directory + "folder.png");
                            paths.add(directory + "Cover.jpg");
                            paths.add(directory + "cover.jpg");
                            paths.add(directory + "Cover.png");
                            paths.add(directory + "cover.png");
                            paths.add(directory + "Album.jpg");
                            paths.add(directory + "album.jpg");
                            paths.add(directory + "Album.png");
                            paths.add(directory + "album.png");
                            // Check for existence of matchings
                            for (String path : paths) {
                                final File file = new File(path);
                                if (file.exists()) {
                                    return Uri.fromFile(file);
                                }
                            }
                        }
                    }
                    // Album art is not available
                    albumArt = Uri.EMPTY;
                }
            } else {
                // A null name ends lookup as "no art" rather than as an error.
                albumArt = Uri.EMPTY;
            }
        } catch (Throwable exception) {
            // Any failure, including query or permission errors, yields null, so onPostExecute
            // leaves the current image untouched.
            albumArt = null;
        }
        return albumArt;
    }

    @Override
    protected final Uri doInBackground(final String... params) {
        // Queries and file checks run here on the worker thread, away from the UI thread.
        return findAlbumArt(params);
    }

    @Override
    protected final void onPostExecute(final Uri result) {
        // Runs on the UI thread. Both null and Uri.EMPTY leave the icon unchanged. The identity
        // check works because findAlbumArt returns the Uri.EMPTY constant itself.
        if (result != null) {
            try {
                if (result != Uri.EMPTY) {
                    // Errors from loading the image into the view are swallowed here.
                    panel.playerIcon.setImageURI(result);
                }
            } catch (Throwable exception) {
                // Do nothing
            }
        }
    }
}
