package com.pelvanix.zimmedaarnagrik.others;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The app's Application class. Firebase is started here from the google_app_id resources.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
