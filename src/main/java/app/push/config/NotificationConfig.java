/*
 * Carries one notification message's fields as plain public fields that the message reader fills
 * in. Fields left unset keep Java's defaults: false, 0 or null. The class answers three questions:
 * the message type, whether the message has its own sound, and whether the installed app is older
 * than minVersion. A sound of its own means the SDK plays it and posts the notification on the
 * silent channel.
 */
package app.push.config;

import android.content.Context;
import android.content.pm.PackageManager;

import app.action.Action;

import java.util.ArrayList;

import app.event.EventParams;
import text.StringUtils;

/**
 * A notification message as NotificationHandler reads it: titleKey is the title, titleDefault the text, bodyKey the
 * big title, bodyText the big text, footer the summary, imageUrl the big image's URL, bigIconUrl the big style's
 * large icon's, iconUrl the large icon's, sound the sound URI, backgroundUrl the custom view's background image URL,
 * smallIcon the small icon's drawable name, sdkIcon "use the SDK's icon", ongoing / wake "wake the screen" / notify
 * "show a notification" / showInApp "show it while the app is open too" / firstRunOnly / allowRepeat "show repeats
 * too" its flags, ledColor / ledOnMs / ledOffMs the LED, minVersion the lowest app version it is shown on (and repeats
 * allowed), action the click action, extras the custom content.
 */
public final class NotificationConfig extends BaseConfig {
    public String messageId;
    public String titleKey;
    public String titleDefault;
    public String bodyKey;
    public String bodyText;
    public String footer;
    public String imageUrl;
    public String bigIconUrl;
    public String iconUrl;
    public String ticker;
    public String sound;
    public String backgroundUrl;
    public String smallIcon;
    public String channelId;
    public boolean sdkIcon;
    public boolean ongoing;
    public boolean wake;
    public boolean notify;
    public boolean showInApp;
    public boolean firstRunOnly;
    public boolean allowRepeat;
    public int ledColor;
    public int ledOnMs;
    public int ledOffMs;
    public int priority;
    public int minVersion;
    /**
     * Built in the same list format that DialogButtonLoader parses for dialogs.
     */
    public ArrayList<ButtonConfig> buttons;
    public Action action;
    public EventParams extras;

    @Override
    public MessageType getType() {
        return MessageType.NOTIFICATION;
    }

    /** Whether the message has its own sound, which the SDK plays itself (on a silent channel). */
    public boolean hasSound() {
        // When this is true, NotificationSoundTask plays the sound and
        // ChannelHelper.setSilentChannel keeps the channel quiet, so the user does not hear two
        // sounds.
        return StringUtils.isNotEmpty(sound);
    }

    /** Whether the app's version is below minVersion. */
    public boolean isOutdated(Context context) {
        try {
            // Compares the installed versionCode with minVersion. With minVersion left at 0 no app
            // counts as outdated; with minVersion 12, an app at versionCode 11 does.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode < minVersion;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the app counts as current.
            return false;
        }
    }
}
