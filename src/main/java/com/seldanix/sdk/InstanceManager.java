/*
 * Reads the FCM token and its sync state from the SDK preferences on every call. It keeps no copy,
 * so a value stored elsewhere shows up at once.
 */
package com.seldanix.sdk;

import android.content.Context;

import app.preference.PreferenceHelper;

/**
 * The app instance's FCM token and its state with the SDK's server, kept in the SDK's preferences.
 * Token states: 0 = no token yet, 1 = token obtained but not synced, 2 = synced.
 */
public final class InstanceManager {
    public final Context context;

    private InstanceManager(Context context) {
        this.context = context;
    }

    public static InstanceManager getInstance(Context context) {
        // Builds a new object on every call, unlike the cached helpers; it holds only the
        // application context.
        return new InstanceManager(context.getApplicationContext());
    }

    public String getToken() {
        return PreferenceHelper.getInstance(context).preferences.getString("$token", null);
    }

    public int getTokenState() {
        // Defaults to 0 when nothing is stored, so a fresh install reads as having no token yet.
        // EventTracker.register sets it to 1.
        return PreferenceHelper.getInstance(context).preferences.getInt("$token_state", 0);
    }
}
