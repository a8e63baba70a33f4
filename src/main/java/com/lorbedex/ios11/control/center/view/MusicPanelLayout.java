/*
 * Shows the chosen music player in the control-center panel and relays the previous, play/pause
 * and next buttons to it. The player is read from a JSON preference into playerInfo. It is then
 * followed through media sessions when this app has notification-listener access on Lollipop or
 * later, and through player broadcast intents otherwise. Session tracking picks the active
 * MediaController whose package matches the saved one, fills the title, artist and artwork from
 * its metadata, and registers a controller callback on it. Tapping the name, artist or icon
 * launches the player, or opens the player picker when none is saved, and a preference listener
 * reloads everything when the choice changes.
 */
package com.lorbedex.ios11.control.center.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.common.helper.AppHelper;
import com.lorbedex.ios11.control.center.main.MusicPlayerSettings;
import com.lorbedex.ios11.control.center.main.NotificationListener;
import com.lorbedex.ios11.control.center.main.model.StringTriple;
import com.lorbedex.ios11.control.center.settings.Logger;
import com.lorbedex.ios11.control.center.settings.PreferenceChangeCallback;
import com.lorbedex.ios11.control.center.settings.Preferences;

import java.util.List;

import org.json.JSONObject;

public class MusicPanelLayout extends RelativeLayoutClickAnimation implements View.OnClickListener, PreferenceChangeCallback {
    /**
     * Sessions last returned by the session manager; re-read on every startSessionTracking call
     * and scanned by updateActiveController.
     */
    private List<MediaController> activeControllers;
    /**
     * Created lazily once and then reused, so the unregister-then-register step in
     * updateActiveController never adds a second copy to the same controller.
     */
    private MediaController.Callback controllerCallback;
    Context context;
    TextView playerArtistView;
    PlayPauseView playPauseView;
    TextView playerNameView;
    ImageViewClickAnimation playerIcon;
    /**
     * Controller whose package equals playerInfo.second. It is not cleared when no session
     * matches, only by onChanged, and onVisibilityChanged retries tracking while it is null.
     */
    MediaController activeController;
    Handler handler = new MusicPanelHandler(this);
    /**
     * Package launched on tap; it starts as the saved package and is replaced by the package of
     * the matched controller.
     */
    private String currentPackage;
    private AudioManager audioManager;
    private MusicStateCallback panelListener;
    private Preferences configStore;
    private MediaSessionManager sessionManager;
    private MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    /**
     * Guards registerMusicReceivers so repeated calls register metaReceiver once, and lets
     * unregisterReceivers unregister it only when it is registered.
     */
    private boolean receiversRegistered;
    private Resources resources;
    private MusicControlClickListener buttonClickListener = new MusicControlClickListener(this);

    /**
     * Saved player: first is the app label (JSON "app"), second the package (JSON "pkg"), third
     * the "name" value; second also targets media key broadcasts and controller matching.
     */
    StringTriple playerInfo = new StringTriple();

    private BroadcastReceiver metaReceiver = new MusicMetadataReceiver(this);

    public MusicPanelLayout(Context context) {
        super(context);
        init(context);
    }

    public MusicPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.music_panel, this);
        resources = getResources();
        configStore = Preferences.getInstance();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        findViewById(R.id.previous).setOnClickListener(buttonClickListener);
        findViewById(R.id.next).setOnClickListener(buttonClickListener);
        this.playPauseView = findViewById(R.id.play_pause);
        this.playPauseView.setOnClickListener(buttonClickListener);
        // The flag passed is true when the audio manager reports no active music;
        // updateActiveController and onVisibilityChanged use the same convention, where false
        // marks playback.
        this.playPauseView.setPlaying(!isMusicActive(), false);
        this.playerNameView = findViewById(R.id.player_name);
        this.playerNameView.setOnClickListener(this);
        this.playerNameView.setHorizontallyScrolling(true);
        // Selection is what a TextView needs to run a marquee on its single line; whether one runs
        // depends on its layout attributes.
        this.playerNameView.setSelected(true);
        this.playerArtistView = findViewById(R.id.player_artist);
        this.playerArtistView.setOnClickListener(this);
        this.playerArtistView.setHorizontallyScrolling(true);
        this.playerArtistView.setSelected(true);
        this.playerIcon = findViewById(R.id.player_icon);
        this.playerIcon.setOnClickListener(this);
        // getActiveSessions needs an enabled notification listener, so sessions are used only when
        // this app holds that access; otherwise player broadcasts are the only source of updates.
        if (isNotificationListenerEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startSessionTracking();
        } else {
            registerMusicReceivers();
        }
        // applySavedPlayer may start session tracking again, once the saved package name is known;
        // the receivers and the sessions listener are registered only once.
        applySavedPlayer();
    }

    /**
     * Fills the panel from session metadata. A missing or empty title or artist leaves the
     * previous text in place; for example, a track with title "A" and no artist changes only the
     * name line. Artwork is tried in order: the art URI, then the embedded bitmap scaled to
     * music_photo_art_size, then an AlbumArtLoader search by artist, album and title. Each earlier
     * success returns before the later steps.
     */
    void applyMetadata(MediaMetadata metadataCurrent) {
        String title;
        String artist;
        String album;
        try {
            // Null metadata returns without touching the views. Any exception in the block also
            // returns, so the loader runs only when both artwork sources were absent.
            if (metadataCurrent == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            title = metadataCurrent.getString(MediaMetadata.METADATA_KEY_TITLE);
            artist = metadataCurrent.getString(MediaMetadata.METADATA_KEY_ARTIST);
            album = metadataCurrent.getString(MediaMetadata.METADATA_KEY_ALBUM);
            String uri = metadataCurrent.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);

            if (title != null && !title.isEmpty()) {
                this.playerNameView.setText(title);
            }

            if (artist != null && !artist.isEmpty()) {
                this.playerArtistView.setText(artist);
            }

            if (uri != null && !uri.isEmpty()) {
                Uri albumUri = Uri.parse(uri);
                this.playerIcon.setImageURI(albumUri);
                return;
            }
            Bitmap albumArt = metadataCurrent.getBitmap(MediaMetadata.METADATA_KEY_ART);
            if (albumArt != null) {
                albumArt = AppHelper.scaleBitmap(albumArt, resources.getDimensionPixelSize(R.dimen.music_photo_art_size));
                this.playerIcon.setImageBitmap(albumArt);
                return;
            }
        } catch (Throwable e) {
            e.getMessage();
            return;
        }
        // No artwork in the session metadata: look it up on the device
        if (hasStoragePermission()) {
            new AlbumArtLoader(this).execute(artist, album, title);
        }
    }

    /**
     * Broadcasts a single ACTION_DOWN media key event restricted by setPackage to the saved player
     * package, so other apps with media button receivers do not get it; keyCode is a KeyEvent code
     * chosen by the caller.
     */
    static void sendMediaKeyEvent(MusicPanelLayout layout, int keyCode) {
        Context context = layout.getContext();
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        intent.setPackage(layout.playerInfo.second);
        context.sendBroadcast(intent);
    }

    /**
     * Reads the saved player JSON, shows its label and icon, then starts session tracking or the
     * broadcast receivers. optString yields an empty string for any missing key. If
     * getApplicationIcon throws because the package is not installed, the catch skips the "name"
     * field and the tracking step, but the label and package stay set. When the preference holds
     * no player, the name line shows a prompt to choose one.
     */
    private void applySavedPlayer() {
        String musicPlayer = this.configStore.getMusicPlayer();
        // The artist line is cleared first so a previous track's artist does not stay beside a
        // newly chosen player.
        this.playerArtistView.setText("");
        if (!"".equals(musicPlayer)) {
            try {
                JSONObject json = new JSONObject(musicPlayer);
                this.playerInfo.first = json.optString("app");
                if (playerNameView != null) {
                    this.playerNameView.setText(this.playerInfo.first);
                }
                this.playerInfo.second = json.optString("pkg");
                this.currentPackage = this.playerInfo.second;
                if (this.playerIcon != null) {
                    this.playerIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(this.playerInfo.second));
                }
                this.playerInfo.third = json.optString("name");

                if (isNotificationListenerEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startSessionTracking();
                } else {
                    registerMusicReceivers();
                }
            } catch (Throwable e) {
                e.getMessage();
            }
        } else if (playerNameView != null) {
            this.playerNameView.setText(context.getString(R.string.choose_music_player_firstly));
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the picker start from a context that is not an activity; the
     * panel listener is then asked to refresh.
     */
    final void openMusicSettings() {
        Intent intent = new Intent(context, MusicPlayerSettings.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (panelListener != null) {
            panelListener.refresh();
        }
    }

    /**
     * Registers metaReceiver for play-state, metadata, queue and completion broadcasts from a
     * range of music players; this path is taken when session tracking is not available.
     */
    private void registerMusicReceivers() {
        if (receiversRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.music.metachanged");
        intentFilter.addAction("com.android.music.playstatechanged");
        intentFilter.addAction("com.android.music.playbackcomplete");
        intentFilter.addAction("com.android.music.queuechanged");
        intentFilter.addAction("com.htc.music.playstatechanged");
        intentFilter.addAction("com.htc.music.playbackcomplete");
        intentFilter.addAction("com.htc.music.metachanged");
        intentFilter.addAction("com.miui.player.playstatechanged");
        intentFilter.addAction("com.miui.player.playbackcomplete");
        intentFilter.addAction("com.miui.player.metachanged");
        intentFilter.addAction("com.rdio.android.metachanged");
        intentFilter.addAction("com.rdio.android.playstatechanged");
        intentFilter.addAction("com.rhapsody.playstatechanged");
        intentFilter.addAction("com.rhapsody.metachanged");
        intentFilter.addAction("com.tbig.playerpro.metachanged");
        intentFilter.addAction("com.tbig.playerpro.playstatechanged");
        intentFilter.addAction("com.tbig.playerprotrial.metachanged");
        intentFilter.addAction("com.tbig.playerprotrial.playstatechanged");
        intentFilter.addAction("com.samsung.sec.android.AppInfo.playstatechanged");
        intentFilter.addAction("com.samsung.sec.android.AppInfo.playbackcomplete");
        intentFilter.addAction("com.samsung.sec.android.AppInfo.metachanged");
        intentFilter.addAction("com.sec.android.app.music.playstatechanged");
        intentFilter.addAction("com.sec.android.app.music.playbackcomplete");
        intentFilter.addAction("com.sec.android.app.music.metachanged");
        intentFilter.addAction("com.samsung.music.metachanged");
        intentFilter.addAction("com.samsung.music.playbackcomplete");
        intentFilter.addAction("com.samsung.music.playstatechanged");
        intentFilter.addAction("com.samsung.sec.metachanged");
        intentFilter.addAction("com.samsung.sec.playbackcomplete");
        intentFilter.addAction("com.samsung.sec.playstatechanged");
        intentFilter.addAction("com.samsung.sec.android.metachanged");
        intentFilter.addAction("com.samsung.sec.android.playbackcomplete");
        intentFilter.addAction("com.samsung.sec.android.playstatechanged");
        intentFilter.addAction("com.samsung.AppInfo.metachanged");
        intentFilter.addAction("com.samsung.AppInfo.playstatechanged");
        intentFilter.addAction("com.samsung.AppInfo.playbackcomplete");
        intentFilter.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
        intentFilter.addAction("com.jrtstudio.AnotherMusicPlayer.playstatechanged");
        intentFilter.addAction("com.jrtstudio.music.metachanged");
        intentFilter.addAction("com.jrtstudio.music.playstatechanged");
        intentFilter.addAction("com.doubleTwist.androidPlayer.metachanged");
        intentFilter.addAction("com.doubleTwist.androidPlayer.playstatechanged");
        intentFilter.addAction("com.pandora.android.metachanged");
        intentFilter.addAction("com.pandora.android.playstatechanged");
        intentFilter.addAction("com.nullsoft.winamp.playstatechanged");
        intentFilter.addAction("com.nullsoft.winamp.metachanged");
        intentFilter.addAction("com.e8tracks.playstatechanged");
        intentFilter.addAction("com.e8tracks.metachanged");
        intentFilter.addAction("com.jetappfactory.jetaudio.playstatechanged");
        intentFilter.addAction("com.jetappfactory.jetaudio.metachanged");
        intentFilter.addAction("com.jetappfactory.jetaudioplus.playstatechanged");
        intentFilter.addAction("com.jetappfactory.jetaudioplus.metachanged");
        intentFilter.addAction("com.soundcloud.android.playstatechanged");
        intentFilter.addAction("com.soundcloud.android.metachanged");
        intentFilter.addAction("com.apple.android.music.playstatechanged");
        intentFilter.addAction("com.apple.android.music.metachanged");
        intentFilter.addAction("com.spotify.music.playbackstatechanged");
        intentFilter.addAction("com.spotify.music.metachanged");
        intentFilter.addAction("fm.last.android.metachanged");
        intentFilter.addAction("com.amazon.mp3.metachanged");
        intentFilter.addAction("com.andrew.apollo.metachanged");
        intentFilter.addAction("com.real.IMP.playstatechanged");
        intentFilter.addAction("com.real.IMP.playbackcomplete");
        intentFilter.addAction("com.real.IMP.metachanged");
        intentFilter.addAction("com.sonyericsson.music.metachanged");
        intentFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY");
        intentFilter.addAction("com.sonyericsson.music.TRACK_COMPLETED");
        intentFilter.addAction("com.sonyericsson.music.playbackcomplete");
        intentFilter.addAction("com.sonyericsson.music.playstatechanged");
        intentFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
        intentFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
        intentFilter.addAction("com.amazon.mp3.playstatechanged");
        intentFilter.addAction("com.maxmpz.audioplayer.playstatechanged");
        intentFilter.addAction("fm.last.android.metachanged");
        intentFilter.addAction("fm.last.android.playbackpaused");
        intentFilter.addAction("fm.last.android.playbackcomplete");
        intentFilter.addAction("com.adam.aslfms.notify.playstatechanged");
        intentFilter.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
        context.registerReceiver(metaReceiver, intentFilter);
        receiversRegistered = true;
    }

    /**
     * Called when the panel is no longer used: drops the player broadcast receiver and the
     * sessions listener.
     */
    final void unregisterReceivers() {
        if (receiversRegistered) {
            context.unregisterReceiver(metaReceiver);
            receiversRegistered = false;
        }
        if (sessionsListener != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
            sessionsListener = null;
        }
    }

    /**
     * Below Android 6.0, storage permission is granted at install, so a run-time check is made
     * only on newer versions.
     */
    final boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Precondition: notification listener access must be enabled, since getActiveSessions with
     * this app's listener component throws a SecurityException otherwise; every caller checks this
     * first. The sessions listener is added only once, but the session list is re-read and matched
     * on every call.
     */
    private void startSessionTracking() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            ComponentName componentName = new ComponentName(context, NotificationListener.class);
            if (sessionsListener == null) {
                sessionsListener = new SessionsChangedListener(this);
                sessionManager.addOnActiveSessionsChangedListener(sessionsListener, componentName);
            }
            activeControllers = sessionManager.getActiveSessions(componentName);
            updateActiveController();
        }
    }

    /**
     * Takes the first active session whose package equals the saved package, and passes false to
     * setPlaying when its state is STATE_PLAYING. It then loads that controller's metadata and
     * moves the callback onto it. Unregistering first keeps one callback per controller when the
     * same controller is matched again. If no session matches, an earlier match stays in use.
     * Exceptions are swallowed.
     */
    @SuppressLint("NewApi")
    private void updateActiveController() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (controllerCallback == null) {
                    controllerCallback = new MediaControllerCallback(this);
                }

                for (MediaController mediaController : activeControllers) {
                    if (!mediaController.getPackageName().equals(this.playerInfo.second)) {
                        continue;
                    }
                    this.activeController = mediaController;
                    if (mediaController.getPlaybackState() != null && mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        this.playPauseView.setPlaying(false, false);
                    }
                    break;
                }
                if (this.activeController != null) {
                    this.activeController.unregisterCallback(controllerCallback);
                    this.currentPackage = activeController.getPackageName();
                    applyMetadata(this.activeController.getMetadata());
                    this.activeController.registerCallback(controllerCallback);
                }
                return;
            } catch (Throwable e) {
                e.getMessage();
            }
        }
    }

    /**
     * Parses the secure setting "enabled_notification_listeners", a colon-separated list of
     * flattened component names, and reports whether any entry belongs to this app's package. For
     * "x.y/x.y.L:p.q/p.q.M" with this package "p.q", the second entry matches. An empty or missing
     * setting, or any exception, gives false; entries that do not parse are skipped.
     */
    private boolean isNotificationListenerEnabled() {
        boolean enabled = false;
        try {
            String packageName = context.getPackageName();
            String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (!TextUtils.isEmpty(listeners)) {
                String[] components = listeners.split(":");
                boolean matched = false;
                for (int i = 0; i < components.length; i++) {
                    ComponentName component = ComponentName.unflattenFromString(components[i]);
                    if (component != null) {
                        matched = TextUtils.equals(packageName, component.getPackageName());
                        if (matched) {
                            break;
                        }
                    }
                }
                enabled = matched;
                return enabled;
            }
            return false;
        } catch (Throwable e) {
            e.getMessage();
        }
        return enabled;
    }

    /**
     * Preference callback for the music player key. Clearing activeController before reloading
     * lets updateActiveController adopt the new player's session instead of keeping the old one.
     */
    @Override
    public final void onChanged() {
        Logger.log("music player change");
        this.activeController = null;
        applySavedPlayer();
    }

    public final void setPanelListener(MusicStateCallback musicStateCallback) {
        this.panelListener = musicStateCallback;
    }

    /**
     * False when the audio service is unavailable.
     */
    final boolean isMusicActive() {
        return audioManager != null && audioManager.isMusicActive();
    }

    /**
     * The listener is added while attached and removed on detach under the same key, so the panel
     * reacts to player changes only while it is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Preferences.getInstance().addListener("key_music_player", this);
    }

    /**
     * Handles taps on the name, artist and icon. With no saved package it opens the picker
     * instead. Otherwise it launches currentPackage, falling back to the saved package. A package
     * with no launch intent leads to an exception that the catch absorbs, so nothing opens.
     */
    @Override
    public void onClick(View view) {
        try {
            if (this.playerInfo.second == null || "".equals(this.playerInfo.second)) {
                openMusicSettings();
                return;
            }
            if (this.currentPackage == null) {
                this.currentPackage = this.playerInfo.second;
            }
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(this.currentPackage);
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntentForPackage);
            if (panelListener != null) {
                panelListener.refresh();
            }
        } catch (Throwable th) {
            th.getMessage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Preferences.getInstance().removeListener("key_music_player");
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // When the panel becomes visible it syncs the button and retries session tracking if no
        // controller is held.
        if (visibility == VISIBLE) {
            boolean paused = !isMusicActive();
            if (this.playPauseView != null) {
                this.playPauseView.setPlaying(paused, false);
            }

            if (isNotificationListenerEnabled() && activeController == null) {
                startSessionTracking();
            }
        }
    }
}
