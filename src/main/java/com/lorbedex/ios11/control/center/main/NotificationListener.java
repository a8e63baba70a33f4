package com.lorbedex.ios11.control.center.main;

import android.service.notification.NotificationListenerService;

/**
 * Once the user enables it as a notification listener, the media sessions of other apps become
 * readable for MusicPanelLayout.
 */
public class NotificationListener extends NotificationListenerService {
}
