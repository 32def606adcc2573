/*
 * Reads SDK settings from the SDK's shared preferences.
 */
package app.config;

import android.content.Context;

import app.event.SdkException;
import app.preference.PreferenceHelper;

/**
 * Settings the SDK keeps.
 */
public final class ConfigParser {

    /** The FCM token the SDK stored at registration. */
    public static String getToken(Context context) throws SdkException {
        String token = PreferenceHelper.getInstance(context).preferences.getString("$token", null);
        // A missing token throws instead of returning null, so callers must handle SdkException
        // until EventTracker.register has stored a token.
        if (token == null) {
            throw new SdkException("No FCM token yet");
        }
        return token;
    }
}
