/*
 * Sets up the SDK's shared state and background work, and holds the app's notification listener.
 * initialize stores the application context in AppContext and starts Logger before anything else
 * runs. It then runs two LocaleInitTask steps in order on the calling thread and schedules four
 * tasks through TaskManager.
 */
package com.seldanix.sdk;

import android.content.Context;

import org.json.JSONObject;

import app.logging.Logger;
import app.util.AppContext;
import core.LocaleInitTask;

import com.seldanix.sdk.task.TaskManager;
import com.seldanix.sdk.task.tasks.BroadcastTask;
import com.seldanix.sdk.task.tasks.FlushDBTask;
import com.seldanix.sdk.task.tasks.SentryReportTask;
import com.seldanix.sdk.task.tasks.ServerRegisterTask;
import com.google.firebase.FirebaseApp;

/**
 * The SDK's start: an app calls initialize once, from its Application.onCreate.
 */
public final class SeldaNix {

    public static void initialize(Context context) {
        // Keeping only the application context avoids holding on to an activity that is passed in.
        Context appContext = context.getApplicationContext();
        AppContext.context = appContext;
        Logger.initialize(appContext);
        new LocaleInitTask(appContext, 0).run();
        new LocaleInitTask(appContext, 2).run();
        TaskManager taskManager = TaskManager.getInstance(appContext);
        // A task class annotated SingletonTask has its earlier request cancelled, so repeated
        // calls do not pile up requests for it.
        taskManager.scheduleTask(FlushDBTask.class);
        taskManager.scheduleTask(BroadcastTask.class);
        taskManager.scheduleTask(SentryReportTask.class);
        taskManager.scheduleTask(ServerRegisterTask.class);
    }

    public static FirebaseApp getFirebaseApp(Context context) {
        // Returns null when the default Firebase options cannot be found in the app's resources.
        return FirebaseApp.initializeApp(context);
    }

    /** The app's notification listener; none until the app hands one in. */
    public static NotificationListener listener;

    /**
     * Replaces any earlier listener; passing null removes it.
     */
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
