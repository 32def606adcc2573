package com.seldanix.sdk;

import android.content.Context;

import org.json.JSONObject;

import app.logging.Logger;
import core.LocaleInitTask;

import com.seldanix.sdk.task.TaskManager;
import com.seldanix.sdk.task.tasks.BroadcastTask;
import com.seldanix.sdk.task.tasks.FlushDBTask;
import com.seldanix.sdk.task.tasks.SentryReportTask;

/**
 * The SDK's start: an app calls initialize once, from its Application.onCreate.
 */
public final class SeldaNix {

    public static void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        Logger.initialize(appContext);
        new LocaleInitTask(appContext, 0).run();
        new LocaleInitTask(appContext, 2).run();
        TaskManager taskManager = TaskManager.getInstance(appContext);
        taskManager.scheduleTask(FlushDBTask.class);
        taskManager.scheduleTask(BroadcastTask.class);
        taskManager.scheduleTask(SentryReportTask.class);
    }

    /** The app's notification listener; none until the app hands one in. */
    public static NotificationListener listener;

    public static void setNotificationListener(NotificationListener notificationListener) {
        listener = notificationListener;
    }

    /** What the app hears of its notifications. */
    public interface NotificationListener {
        void onNotificationReceived(NotificationData notification);

        void onCustomContentReceived(JSONObject customContent);

        void onNotificationClicked(NotificationData notification);

        void onNotificationButtonClicked(NotificationData notification, NotificationButtonData button);

        void onNotificationDismissed(NotificationData notification);
    }
}
