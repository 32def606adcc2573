/*
 * Sets a notification builder's channel id. It also offers a shortcut for the fixed silent channel
 * used when the SDK plays a message's sound itself.
 */
package channel;

import android.app.Notification;

/**
 * Puts a notification on its channel (API 26+).
 */
public final class ChannelHelper {

    public static void setChannel(Notification.Builder builder, String channelId) {
        // setChannelId exists only on API 26 and up, so callers must check the version first.
        builder.setChannelId(channelId);
    }

    /** The channel for notifications whose sound the SDK plays itself. */
    public static void setSilentChannel(Notification.Builder builder) {
        setChannel(builder, "__seldanix_notif_silent_channel_id");
    }
}
