/*
 * Records a message's publish status as a notification_publish_status event through EventTracker.
 */
package com.seldanix.sdk.task;

import android.content.Context;

import app.event.EventParams;
import app.tracking.EventTracker;

/**
 * Reports what became of a notification message.
 */
public final class NotificationBuildTask {

    /**
     * Tracks the message's publish status (1 shown, 3 held back as the app is open, 4 shown while offline); the
     * event reaches the SDK's server with the next flush.
     */
    public static void sendNotifPublishStatus(Context context, String messageId, int status) {
        // The status is not checked, so any int is tracked as given.
        EventParams params = new EventParams();
        params.put("message_id", messageId);
        params.put("status", status);
        EventTracker.getInstance(context).track(params, "notification_publish_status");
    }
}
