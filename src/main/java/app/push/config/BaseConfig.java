/*
 * Base for message configs. It adds a first-run check that reads a flag from the SDK preferences
 * and then sets it.
 */
package app.push.config;

import android.content.Context;

import app.preference.PreferenceHelper;

/**
 * What every message's config shares.
 */
public abstract class BaseConfig implements Message {

    /** Whether this is the app's first run with the SDK; marks it, so only the first call says so. */
    public static boolean markFirstRun(Context context) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        boolean first = !prefs.preferences.getBoolean("first_run_done", false);
        // Once the flag is stored, every later call returns false, including after app restarts,
        // because it lives in shared preferences.
        if (first) {
            prefs.putBoolean("first_run_done", true);
        }
        return first;
    }
}
