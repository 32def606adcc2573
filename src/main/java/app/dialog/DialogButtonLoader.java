/*
 * Parses dialog buttons through the push message button parser, and answers two platform version
 * checks used when building intents.
 */
package app.dialog;

import android.os.Build;

import com.seldanix.sdk.PushMessageService;

import org.json.JSONException;

import java.util.ArrayList;

import app.event.EventParams;
import app.logging.Logger;
import app.push.config.ButtonConfig;
import data.DialogConfig;

/**
 * Dialog buttons, and the platform features they and the notification intents rely on.
 */
public final class DialogButtonLoader {

    /** A dialog's buttons, read as a push message's are; none when the list holds no buttons. */
    public static ArrayList<ButtonConfig> loadButtons(EventParams params, DialogConfig config) {
        try {
            // Dialog buttons use the same list format as push message buttons.
            return PushMessageService.buttons(config);
        } catch (JSONException e) {
            // A malformed list is logged and yields an empty list, so one bad entry drops every
            // button on the dialog instead of failing the caller.
            Logger.error("Invalid dialog buttons %s", config, e);
            return new ArrayList<>();
        }
    }

    /** Whether PendingIntent.FLAG_IMMUTABLE is there (API 23+). */
    public static boolean isImmutableSupported() {
        // M is API 23, so a device on API 22 or lower gets false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Whether the platform restricts ACTION_CLOSE_SYSTEM_DIALOGS (API 31+), so sending it may throw. */
    public static boolean isCloseSystemDialogsRestricted() {
        // S is API 31; devices below it get false and may send the broadcast freely.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
