/*
 * Daily (86400000 ms) persisted singleton task that needs network and makes the EventTracker flush
 * its stored events, passing true. It reports SUCCESS without checking the flush outcome.
 */
package com.seldanix.sdk.task.tasks;

import app.event.EventParams;

import app.logging.Logger;
import app.tracking.EventTracker;

import android.content.Context;

import com.seldanix.sdk.task.SeldaNixTask;
import com.seldanix.sdk.task.Result;
import com.seldanix.sdk.task.options.DefaultOptions;
import com.seldanix.sdk.task.options.SingletonTask;

@DefaultOptions(network = true, persisted = true, period = 24 * 60 * 60 * 1000)
@SingletonTask
public class FlushDBTask implements SeldaNixTask {
    @Override
    public Result runTask(Context c, EventParams params) {
        Logger.debug("FlushDB task is running...");

        EventTracker.getInstance(c).flush(true);

        return Result.SUCCESS;
    }
}
