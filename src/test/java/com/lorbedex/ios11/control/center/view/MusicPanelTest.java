/*
 * Drives the music panel of an opened control panel through its two sources of track data. With
 * the notification listener enabled, the panel follows the chosen player's media session and calls
 * its transport controls. Without the listener, it reads music metadata broadcasts and sends
 * media-button broadcasts to the player package. setUp installs a fake player package with an icon
 * and a launcher activity. choosePlayer stores the choice as a JSON string in Preferences, and the
 * tests idle the main looper before reading the panel. Further tests cover the receiver and
 * session listener lifecycle, click handling by layouts built in code, and album art lookup
 * through a test media store provider.
 */
package com.lorbedex.ios11.control.center.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lorbedex.ios11.control.center.Fresh;
import com.lorbedex.ios11.control.center.OpenPanel;
import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.main.NotificationListener;
import com.lorbedex.ios11.control.center.settings.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The music panel: the chosen player, its media session or its broadcasts, and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPanelTest {
    /**
     * Package of the fake player. The chosen player's JSON, the launcher activity and the session
     * controller all use it, so they refer to the same app.
     */
    private static final String PLAYER = "com.example.player";
    private Application app;

    @Before
    public void setUp() {
        app = Fresh.app();
        // Reports overlay drawing as granted before any panel is opened.
        ShadowSettings.setCanDrawOverlays(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PLAYER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLAYER;
        // The package gets an ApplicationInfo of its own so the package manager can serve its
        // icon, which is set on the next line.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(PLAYER, new ColorDrawable(Color.RED));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName(PLAYER, PLAYER + ".Main"));
        // The MAIN/LAUNCHER filter makes the player's main activity resolvable as a launch target,
        // which the title-tap test needs.
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName(PLAYER, PLAYER + ".Main"), launcher);
    }

    /**
     * Runs the main looper's tasks that fall due within the given number of seconds of fake time,
     * so posted updates and delayed resets happen without real waiting.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void choosePlayer() {
        choosePlayer("Player");
    }

    /** Saves the player under a label; a new label is a new choice, of the same app. */
    private static void choosePlayer(String label) {
        // The entry is a JSON object with app, pkg and name keys. Only the app label varies
        // between calls, so pkg and name always point at PLAYER and its .Receiver class. The label
        // is inserted unescaped and must hold no quote.
        Preferences.getInstance().setMusicPlayer("{\"app\":\"" + label + "\",\"pkg\":\"" + PLAYER + "\",\"name\":\"" + PLAYER + ".Receiver\"}");
    }

    private void enableNotificationListener() {
        // Listing NotificationListener's flattened component name in
        // enabled_notification_listeners marks it as an enabled listener for the session path.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(app, NotificationListener.class).flattenToString());
    }

    private static MusicPanelLayout music(ControlView panel) {
        return panel.findViewById(R.id.music_control_panel);
    }

    /**
     * Returns the most recent broadcast intent. The list must be non-empty, or get(size - 1)
     * throws.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void showsTheChoosePromptUntilAPlayerIsChosenThenItsName() {
        MusicPanelLayout music = music(OpenPanel.open(app));
        assertEquals(app.getString(R.string.choose_music_player_firstly), music.playerNameView.getText().toString());
        choosePlayer();
        // The name is read only after idling, so any work posted on the preference change has run.
        idle(1);
        assertEquals("Player", music.playerNameView.getText().toString());
        assertTrue(music.playerIcon.getDrawable() != null);
    }

    @Test
    public void aTapWithNoPlayerChosenOpensTheChooser() {
        ControlView panel = OpenPanel.open(app);
        music(panel).findViewById(R.id.next).performClick();
        idle(1);
        // The chooser is matched by its class name as a string, so a rename of that activity must
        // be mirrored here.
        assertEquals("com.lorbedex.ios11.control.center.main.MusicPlayerSettings",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** Robolectric's controller has no session behind it: its transport controls record the calls. */
    private static List<String> recordTransportControls(MediaController controller) throws Exception {
        // Filled by the proxy in call order. The test later compares only the last two entries.
        final List<String> calls = new ArrayList<>();
        Class<?> binder = Class.forName("android.media.session.ISessionController");
        // A dynamic proxy for the hidden ISessionController interface records each method name and
        // returns null. Fresh.set installs it under the controller's mSessionBinder field.
        Fresh.set(MediaController.class, controller, "mSessionBinder", Proxy.newProxyInstance(binder.getClassLoader(),
                new Class<?>[]{binder}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        return null;
                    }
                }));
        // The TransportControls constructor that takes the controller is opened with
        // setAccessible. The new instance goes into mTransportControls, so its calls land on the
        // recording proxy above.
        Constructor<MediaController.TransportControls> controls =
                MediaController.TransportControls.class.getDeclaredConstructor(MediaController.class);
        controls.setAccessible(true);
        Fresh.set(MediaController.class, controller, "mTransportControls", controls.newInstance(controller));
        return calls;
    }

    @Test
    public void withTheListenerEnabledThePanelFollowsThePlayersSession() throws Exception {
        choosePlayer();
        enableNotificationListener();
        // A real MediaSession supplies only the token; playback state, metadata and package come
        // from the shadow setters below.
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        final List<String> calls = recordTransportControls(controller);
        // The controller reports PLAYER as its package, matching the pkg of the chosen player.
        shadowOf(controller).setPackageName(PLAYER);
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer")
                .putBitmap(MediaMetadata.METADATA_KEY_ART, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
                .build());
        // Adding the controller to the shadow session manager makes it one of the manager's active
        // sessions.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);

        MusicPanelLayout music = music(OpenPanel.open(app));
        assertEquals("Song", music.playerNameView.getText().toString());
        assertEquals("Singer", music.playerArtistView.getText().toString());
        // The 200 by 200 art must come back scaled to music_photo_art_size, so its width is
        // compared with that size in pixels.
        int art = app.getResources().getDimensionPixelSize(R.dimen.music_photo_art_size);
        assertEquals(art, ((BitmapDrawable) music.playerIcon.getDrawable()).getBitmap().getWidth());
        // The button's "on" state is the paused one, which shows the play arrow.
        assertFalse(music.playPauseView.isPlaying());
        // Pause is expected because the session is playing. Only the last two recorded calls are
        // compared, ignoring any earlier binder calls.
        music.findViewById(R.id.play_pause).performClick();
        music.findViewById(R.id.next).performClick();
        idle(1);
        assertEquals("[pause, next]", calls.subList(calls.size() - 2, calls.size()).toString());

        // The paused state is delivered through the controller's playback callback, so after
        // idling isPlaying turns true, the paused look.
        shadowOf(controller).executeOnPlaybackStateChanged(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build());
        idle(1);
        assertTrue(music.playPauseView.isPlaying());
    }

    @Test
    public void aSessionWithNoStateYetShowsItsTrackAndANewChoiceKeepsThePlayingButton() {
        choosePlayer();
        enableNotificationListener();
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(controller).setPackageName(PLAYER);
        // Only metadata is set, so the panel opens on a session with no playback state and must
        // still show the title.
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        MusicPanelLayout music = music(OpenPanel.open(app));
        assertEquals("Song", music.playerNameView.getText().toString());

        PlaybackState playing = new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build();
        // The state is both stored and delivered through the callback, so later reads of the
        // controller agree with what the panel was told.
        shadowOf(controller).setPlaybackState(playing);
        shadowOf(controller).executeOnPlaybackStateChanged(playing);
        idle(1);
        assertFalse(music.playPauseView.isPlaying());
        // A new label is a new choice of the same app; with the session still playing, the button
        // must keep its playing look, isPlaying false.
        choosePlayer("Player 2");
        idle(1);
        assertFalse(music.playPauseView.isPlaying());
    }

    /**
     * Counts the application's registered receivers that are instances of the given class.
     */
    private int registered(Class<?> receiver) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            count += receiver.isInstance(wrapper.getBroadcastReceiver()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void thePlayersReceiverAndSessionsListenerAreTakenOnceAndDroppedWithThePanel() {
        // Panels from earlier tests keep theirs here; only this panel's are counted.
        Set<?> sessionsListeners = (Set<?>) Fresh.get(ShadowMediaSessionManager.class, null, "listeners");
        int receivers = registered(MusicMetadataReceiver.class);
        int listeners = sessionsListeners.size();
        ControlView panel = OpenPanel.open(app);
        // Enabling the listener and making three choices must add just one receiver and one
        // sessions listener for this panel, not one per change.
        choosePlayer();
        enableNotificationListener();
        choosePlayer("Player 2");
        choosePlayer("Player 3");
        idle(1);
        assertEquals(receivers + 1, registered(MusicMetadataReceiver.class));
        assertEquals(listeners + 1, sessionsListeners.size());
        // unregisterReceivers must remove both, bringing the counts back to the baseline.
        panel.unregisterReceivers();
        assertEquals(receivers, registered(MusicMetadataReceiver.class));
        assertEquals(listeners, sessionsListeners.size());
    }

    @Test
    public void layoutsBuiltInCodeTakeATapAndPassTheClickOn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Each layout is built from a context alone and set as the activity's content, so it is
        // attached and can take touch events.
        for (View view : new View[]{new MusicPanelLayout(activity), new ConstraintLayoutClickAnimation(activity), new ImageViewClickAnimation(activity)}) {
            activity.setContentView(view);
            final List<View> clicked = new ArrayList<>();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked.add(v);
                }
            });
            // A down at (1, 1) and an up 50 ms later form a tap. Each view must report exactly one
            // click, so a layout that handles the touch for its animation must still pass the
            // click on.
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            idle(1);
            assertEquals(1, clicked.size());
        }
    }

    @Test
    public void withoutTheListenerThePanelShowsBroadcastsAndSendsMediaKeys() {
        choosePlayer();
        MusicPanelLayout music = music(OpenPanel.open(app));
        // An album of <unknown> must not stop the track and artist from showing.
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Track").putExtra("artist", "Artist")
                .putExtra("album", "<unknown>"));
        idle(1);
        assertEquals("Track", music.playerNameView.getText().toString());
        assertEquals("Artist", music.playerArtistView.getText().toString());

        music.findViewById(R.id.previous).performClick();
        // With no listener there is no session to call, so the key goes out as a broadcast
        // addressed to the PLAYER package.
        Intent key = lastBroadcast();
        assertEquals(Intent.ACTION_MEDIA_BUTTON, key.getAction());
        assertEquals(PLAYER, key.getPackage());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, ((KeyEvent) key.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());

        // With no session and no playback report, the button starts in its on state, the paused
        // look.
        assertTrue(music.playPauseView.isPlaying());
        music.findViewById(R.id.play_pause).performClick();
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, ((KeyEvent) lastBroadcast().getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
        // Right after the tap the button shows the playing look, before anything confirms that
        // playback started.
        idle(1);
        assertFalse(music.playPauseView.isPlaying());
        // Nothing started playing: three seconds later the button shows the real state again.
        idle(3);
        assertTrue(music.playPauseView.isPlaying());
    }

    @Test
    public void aTapOnTheTitleLaunchesThePlayerAndClosesThePanel() {
        choosePlayer();
        ControlView panel = OpenPanel.open(app);
        music(panel).playerNameView.performClick();
        idle(1);
        // The started activity belongs to PLAYER, whose launcher activity was registered in setUp.
        assertEquals(PLAYER, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A media store with one track in a folder that holds a folder.jpg. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Path of the single track row. It is set by the test before the provider is registered,
         * and it is static because Robolectric creates the provider instance.
         */
        static String track;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Uses the caller's projection for the columns. Only URIs whose path holds
            // /audio/media get the one row; every other query gets an empty cursor. The row has
            // four positional values, so the projection must have exactly four columns or addRow
            // throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("/audio/media")) {
                cursor.addRow(new Object[]{7, track, "Artist", "Album"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumArtSkipsUnknownAlbumsAndFallsBackToTheFoldersImage() throws Exception {
        MusicPanelLayout music = new MusicPanelLayout(app, null);
        // An album named <unknown> yields Uri.EMPTY even though no media provider is registered
        // yet.
        assertEquals(Uri.EMPTY, new AlbumArtLoader(music).doInBackground("Artist", "<unknown>", "Track"));

        // The track path points into a temporary folder that holds an empty folder.jpg. With the
        // provider registered under the media authority, the loader must return that image's file
        // Uri.
        File folder = Files.createTempDirectory("album").toFile();
        File image = new File(folder, "folder.jpg");
        assertTrue(image.createNewFile());
        MediaStoreProvider.track = new File(folder, "song.mp3").getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        assertEquals(Uri.fromFile(image), new AlbumArtLoader(music).doInBackground("Artist", "Album", "Track"));
    }
}
