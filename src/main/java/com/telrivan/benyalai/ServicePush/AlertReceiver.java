/*
 * Turns an alarm broadcast into a status-bar reminder about a book. onReceive reads the title,
 * type and time extras. Only when type is "book" and time is "after" does it call
 * createNotification. That method builds a notification which opens MainActivity and posts it on
 * the channel named by the notification_channel_id resource, creating that channel first on
 * Android 8.0 and later.
 */
package com.telrivan.benyalai.ServicePush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.MainActivity;

public class AlertReceiver extends BroadcastReceiver {
    private static final String CHANNEL_NAME = "FCM";
    private static final String CHANNEL_DESC = "Firebase Cloud Messaging";
    /**
     * Counts the notifications this receiver instance has posted; the incremented value becomes
     * the notification's number.
     */
    private int numMessages = 0;

    public void createNotification(Context context, String title, String message, String actitvity) {
        Bundle bundle = new Bundle();
        Intent intent=null;
             intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Position",0);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
            // refreshes its extras; FLAG_IMMUTABLE satisfies the mutability flag that Android 12
            // targets require.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setContentInfo(title)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setLights(Color.RED, 1000, 300)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setNumber(++numMessages)
                    .setSmallIcon(R.drawable.ic_push_icon_white);
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // Channels exist only from API 26. Re-creating a channel with an existing id updates only its
    // name and description, so the light and vibration settings below apply only when the channel
    // is first made.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.notification_channel_id), CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(CHANNEL_DESC);

            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 0 makes each new reminder replace the previous one instead of stacking
        // beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }
    private Bundle extras;

    @Override
    public void onReceive(Context context, Intent intent) {
        extras = intent.getExtras();
        String title = extras.getString("title");
        String type = extras.getString("type");
        String time = extras.getString("time");

        // Only the book/after pair posts anything. The title gets a prefix and the message
        // resource, and the body stays empty.
        if (type.equals("book")) {
            if (time.equals("after")) {
                createNotification(context, "หนังสือ " + title + " " + context.getString(R.string.message), "", "Alarm");
            }
        }
    }
}
