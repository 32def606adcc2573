/*
 * Flushes the crash reporter's queued reports. Any Throwable, errors included, makes the task
 * RESCHEDULE; otherwise it returns SUCCESS.
 */
package com.seldanix.sdk.task.tasks;

import core.CrashReporter;

import app.event.EventParams;

import android.content.Context;

import com.seldanix.sdk.task.SeldaNixTask;
import com.seldanix.sdk.task.Result;

public class SentryReportTask implements SeldaNixTask {
    @Override
    public Result runTask(Context context, EventParams eventParams) {
        try {
            CrashReporter.flushQueue();
        } catch (Throwable ex) {
            return Result.RESCHEDULE;
        }
        return Result.SUCCESS;
    }
}
