// Stand-in for Google's Firebase app (Firebase can't be had here): the app's default Firebase app. What
// Firebase makes on the device (the installation id, the messaging token) is made once and kept in its
// own preferences.
package com.google.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseApp {
    private static FirebaseApp instance;

    public final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context appContext = context.getApplicationContext();
        // Replaced when the application context changes, where Firebase keeps the first default
        // app.
        if (instance == null || instance.context != appContext) {
            instance = new FirebaseApp(appContext);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return instance;
    }

    /** The value kept under key, made on first use. */
    public synchronized String stored(String key) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_app", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
