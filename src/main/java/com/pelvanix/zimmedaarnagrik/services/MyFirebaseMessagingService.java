/*
 * Receives Firebase Cloud Messaging messages, turns each one into a title and body stamped with
 * the current time, shows it as a system notification that opens SplashScreen, and saves it to the
 * app database. A non-empty data payload is read as JSON from its "data" key through Gson.
 * Otherwise the title and body come from the message's notification block, and a message with
 * neither is dropped.
 */
package com.pelvanix.zimmedaarnagrik.services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.pelvanix.zimmedaarnagrik.activities.SplashScreen;
import com.pelvanix.zimmedaarnagrik.db.AppDatabase;
import com.pelvanix.zimmedaarnagrik.models.ModelAppNotification;

import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    Intent intent;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("FIREBASE: ", s);
        updateToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A non-empty data map takes precedence, so any notification block sent with it is ignored
        // here.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().get("data"));
            try {
                // A missing "data" key or JSON that can't be parsed ends in the catch below, so
                // nothing is shown or stored for that message.
                ModelAppNotification modelPushNotification = new Gson().fromJson(remoteMessage.getData().get("data"), ModelAppNotification.class);
                // Only the title and body are kept, and the timestamp is the time of receipt on
                // the device.
                sendPushNotification(new ModelAppNotification(modelPushNotification.getTitle(), modelPushNotification.getBody(), new Date().getTime()));
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        } else {
            try {
                if (remoteMessage.getNotification() == null) {
                    return;
                }
                String title = remoteMessage.getNotification().getTitle();
                String body = remoteMessage.getNotification().getBody();
                sendPushNotification(new ModelAppNotification(title, body, new Date().getTime()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateToken(String strToken) {

    }

    private void sendPushNotification(ModelAppNotification modelPushNotification) {
        intent = new Intent(getApplicationContext(), SplashScreen.class);
        // This extra marks the SplashScreen launch as coming from a tapped notification.
        intent.putExtra("com.pelvanix.notification", true);
        NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
        notificationHelper.createNotification(modelPushNotification.getTitle(), modelPushNotification.getBody(), intent);
        try {
            // The notification is already posted at this point, so a database failure is logged
            // but does not undo it.
            AppDatabase appDatabase = AppDatabase.Companion.getAppDataBase(this);
            if (appDatabase != null)
                appDatabase.dbDao().addNotification(modelPushNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
