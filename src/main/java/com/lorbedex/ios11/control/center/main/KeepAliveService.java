package com.lorbedex.ios11.control.center.main;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.settings.AppNotification;
import com.lorbedex.ios11.control.center.settings.Preferences;

/**
 * Keeps the service in the foreground with a notification while the handle is on, and asks the
 * system to restart it with a null intent when it is killed.
 */
public abstract class KeepAliveService extends Service {
    /**
     * One fixed id, so each showNotification replaces the previous notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    static void keepAlive(KeepAliveService service) {
        if (Preferences.getInstance().getStatus()) {
            service.showNotification();
        }
    }

    final void startKeepAlive() {
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one; the check runs after the current message.
        new Handler().post(new KeepAliveRunnable(this));
    }

    /**
     * Does nothing while the notification option is off.
     */
    final void showNotification() {
        if (Preferences.getInstance().isActionShowNotification()) {
            AppNotification notification = new AppNotification();
            notification.smallIcon = R.drawable.ic_notification;
            notification.title = getString(R.string.app_name);
            notification.text = getString(R.string.notification_text);
            // FLAG_UPDATE_CURRENT reuses the one PendingIntent for request code 0; a tap opens
            // MainActivity.
            notification.contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            startForeground(NOTIFICATION_ID, notification.build());
        }
    }

    final void hideNotification() {
        // true also removes the notification, not just the foreground state.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A subclass that overrides this and reads the intent must allow null, which a restart
        // brings.
        return START_STICKY;
    }
}
