/*
 * Collects the content of one notification in public fields and turns it into a platform
 * Notification when build is called. Callers fill contentIntent, smallIcon, title, text, priority
 * and an optional list of NotificationAction items, then call build. Each build makes a new
 * NotificationCompat builder from the application instance, so it reflects the field values at
 * that moment.
 */
package com.lorbedex.ios11.control.center.settings;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lorbedex.ios11.control.center.ControlCenterApplication;

import java.util.List;

public class AppNotification {
    public PendingIntent contentIntent;
    public int smallIcon;
    public CharSequence title;
    public CharSequence text;
    public int priority = Notification.PRIORITY_DEFAULT;
    /**
     * A raw list, which build casts to NotificationAction items, so any other element type fails
     * with a ClassCastException during the loop.
     */
    public List actions;
    private NotificationCompat.Builder builder;
    private int defaults = Notification.DEFAULT_LIGHTS;
    private boolean silent = false;
    private boolean ongoing = false;
    private boolean lights = true;
    /**
     * -1 matches Notification.VISIBILITY_SECRET.
     */
    private int visibility = -1;
    private boolean sound = false;
    private boolean vibrate = false;

    public final Notification build() {
        Application app = ControlCenterApplication.getInstance();
        builder = new NotificationCompat.Builder(app);
        builder.setContentIntent(contentIntent);
        // Icon ids of zero or below are skipped, and the builder is then left without a small
        // icon.
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        }
        builder.setContentTitle(title);
        // Null or empty text leaves the content text unset rather than setting a blank line.
        if (!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        }
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setPriority(priority);
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);
        if (actions != null && actions.size() > 0) {
            for (NotificationAction action : (List<NotificationAction>) actions) {
                builder.addAction(action.icon, action.title, action.intent);
            }
        }
        builder.setOngoing(false);
        builder.setFullScreenIntent(null, true);
        builder.setVisibility(visibility);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }
}
