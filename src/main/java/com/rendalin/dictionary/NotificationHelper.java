/*
 * Thin static wrappers that build notifications and channels for a given channel id and put a
 * BubbleService in the foreground with an explicit service type.
 */
package com.rendalin.dictionary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

public final class NotificationHelper {

    public static Notification.Builder newBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel newChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    /**
     * The startForeground overload taking a type exists from API 29.
     */
    public static void startForeground(BubbleService service, int notificationId, Notification notification, int foregroundType) {
        service.startForeground(notificationId, notification, foregroundType);
    }
}
