/*
 * Turns an intent's extras into a parameter pack and hands it to TaskManager, which runs
 * NotificationHandleTask with it. The same path serves both intents that reach this service and
 * intents that reach the activity.
 */
package com.seldanix.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.event.EventParams;

import com.seldanix.sdk.task.TaskManager;
import com.seldanix.sdk.task.tasks.NotificationHandleTask;

/**
 * Takes a notification's dismissal (and its click below API 23) and runs NotificationHandleTask with the intent's extras.
 */
public class NotificationActionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handle(this, intent);
        // stopSelf with this startId stops the service only if no newer start has arrived, so
        // overlapping clicks each get handled.
        stopSelf(startId);
        // Not sticky, so the system does not restart the service with a null intent, which handle
        // could not take.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void handle(Context context, Intent intent) {
        EventParams params = new EventParams();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Extras are copied as they are, so a nested Bundle stays a Bundle instead of
                // becoming a pack, and getParams on that key returns its default.
                params.put(key, extras.get(key));
            }
        }
        // The task is named by its class name string, which TaskManager resolves.
        TaskManager.getInstance(context).handleTask(NotificationHandleTask.class.getName(), params);
    }
}
