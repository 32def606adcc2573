/*
 * Periodic singleton task, persisted and run every 21600000 ms (six hours), that sends a broadcast
 * carrying this app's package name. It sends only when the stored last-sent time is missing (0) or
 * more than a day old. It reports SUCCESS whether or not it sent anything.
 */
package com.seldanix.sdk.task.tasks;

import app.logging.Logger;
import app.preference.PreferenceHelper;

import app.event.EventParams;

import android.content.Context;
import android.content.Intent;

import com.seldanix.sdk.Constants;
import com.seldanix.sdk.task.SeldaNixTask;
import com.seldanix.sdk.task.Result;
import com.seldanix.sdk.task.options.DefaultOptions;
import com.seldanix.sdk.task.options.SingletonTask;

@DefaultOptions(persisted = true, period = 21600000L)
@SingletonTask
public class BroadcastTask implements SeldaNixTask {
    @Override
    public Result runTask(Context c, EventParams params) {
        // Last time broadcast was sent
        PreferenceHelper pr = PreferenceHelper.getInstance(c);
        long lastSent;
        // The read holds the PreferenceHelper's lock, so it cannot interleave with other code
        // synchronizing on the same instance.
        synchronized (pr) {
            lastSent = pr.preferences.getLong(Constants.decrypt(""), 0L);
        }
        long now = System.currentTimeMillis();

        // Send the broadcast if none was sent yet or the last one is older than a day
        if (lastSent == 0 || (now - lastSent) > 24 * 60 * 60 * 1000) {
            Intent i = new Intent(Constants.decrypt(""));
            i.putExtra(Constants.decrypt(""), c.getPackageName());
            Logger.debug("");
            c.sendBroadcast(i);
        }
        return Result.SUCCESS;
    }
}
