package com.telrivan.benyalai.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification helpers for push messages.
 */
public class NotificationUtils {

    /** Removes every notification this app has posted (called when the app comes to the front). */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null; then nothing is cancelled and no error is raised.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
