/*
 * Builds and posts one system notification per call, with a given title, body and tap intent. On
 * Android O and later it first registers the high-importance channel "10001". Each call creates a
 * new builder and fetches the NotificationManager again, so the helper carries nothing between
 * calls except the context.
 */
package com.pelvanix.zimmedaarnagrik.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.pelvanix.zimmedaarnagrik.R;

import java.util.Date;

public class NotificationHelper {

    private NotificationCompat.Builder mBuilder;
    private Context mContext;
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private NotificationManager mNotificationManager;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    public void createNotification(String title, String body, Intent intent) {
        // Prepare intent which is triggered if the
        // notification is selected
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every call uses request code 0 with FLAG_UPDATE_CURRENT, so all notifications share one
        // PendingIntent, and its extras are replaced by those of the latest call.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.ic_stat_jsk);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent);

        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Registering the same channel ID on every call does not
        // recreate an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, "NOTIFICATION_JSK", importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The values alternate off and on durations in milliseconds, starting with a 100 ms
            // wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // Two notifications posted within the same second get the same ID, so the later one
        // replaces the earlier one.
        mNotificationManager.notify(getID(), mBuilder.build());
    }

    private int getID() {
        // Seconds since the epoch, wrapped to fit an int. For example, 1,700,000,000,123 ms
        // becomes 1,700,000,000 s, which is below 2,147,483,647 and so is kept unchanged by the
        // modulo.
        return (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
    }
}
