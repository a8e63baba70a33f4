/*
 * Holds the icon, label and PendingIntent of one notification button, which AppNotification.build
 * passes to addAction.
 */
package com.lorbedex.ios11.control.center.settings;

import android.app.PendingIntent;

public final class NotificationAction {
    public PendingIntent intent;
    public int icon;
    public CharSequence title;

    public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
