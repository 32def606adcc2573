/*
 * Caches one wrapper around the SDK's private shared preferences file, tied to the application
 * context.
 */
package app.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences.
 */
public final class PreferenceHelper {
    private static PreferenceHelper instance;

    public final Context context;
    public final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("seldanix_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compares contexts by identity, so a different application context replaces the cached
        // instance. Being synchronized keeps two threads from building two instances at once.
        if (instance == null || instance.context != appContext) {
            instance = new PreferenceHelper(appContext);
        }
        return instance;
    }

    public void putInt(int value, String key) {
        // Takes the value before the key, unlike putBoolean. apply updates the in-memory value at
        // once but writes the file in the background.
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
