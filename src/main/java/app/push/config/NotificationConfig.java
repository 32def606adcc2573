package app.push.config;

import android.content.Context;
import android.content.pm.PackageManager;

import app.action.Action;

import java.util.ArrayList;

import app.event.EventParams;
import text.StringUtils;

/**
 * A notification message as NotificationHandler reads it. Several names are not what they hold:
 * titleKey is the title, titleDefault the text, bodyKey the big title, bodyText the big text, footer the summary,
 * category the big image URL, group the big large-icon URL, sound the large-icon URL, ringtone the ticker,
 * title the sound URI, imageUrl the custom view's background image URL, iconUrl the small icon's drawable name,
 * vibrate "use the SDK's icon", delayMs / timeoutMs / maxCount the LED colour / on / off times, silent "ongoing",
 * ledEnabled "wake the screen", sticky "show a notification", repeat "show it while the app is open too",
 * enabled2 "only on the first run", minVersion the lowest app version it is shown on (and repeats allowed),
 * autoDismiss "show repeats too", sortedItems the buttons, actions the click action, extras the custom content.
 */
public final class NotificationConfig extends BaseConfig {
    public String messageId;
    public String titleKey;
    public String titleDefault;
    public String bodyKey;
    public String bodyText;
    public String footer;
    public String category;
    public String group;
    public String sound;
    public String ringtone;
    public String title;
    public String imageUrl;
    public String iconUrl;
    public String channelId;
    public boolean vibrate;
    public boolean silent;
    public boolean ledEnabled;
    public boolean sticky;
    public boolean repeat;
    public boolean enabled2;
    public boolean autoDismiss;
    public int delayMs;
    public int timeoutMs;
    public int maxCount;
    public int priority;
    public int minVersion;
    public ArrayList<OutgoingParams> sortedItems;
    public Action actions;
    public EventParams extras;

    @Override
    public MessageType getType() {
        return MessageType.NOTIFICATION;
    }

    /** Whether the message has its own sound, which the SDK plays itself (on a silent channel). */
    public boolean hasValidTitle() {
        return StringUtils.isNotEmpty(title);
    }

    /** Whether the app's version is below minVersion. */
    public boolean isOutdated(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode < minVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
