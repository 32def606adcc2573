package app.dialog;

import android.os.Build;

/**
 * Dialog buttons, and the platform features they and the notification intents rely on.
 */
public final class DialogButtonLoader {

    /** Whether PendingIntent.FLAG_IMMUTABLE is there (API 23+). */
    public static boolean isImmutableSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Whether the platform restricts ACTION_CLOSE_SYSTEM_DIALOGS (API 31+), so sending it may throw. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
