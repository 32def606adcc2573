/*
 * Implementations receive tags that are task class names, as TaskManager passes them.
 */
package com.seldanix.sdk.task.scheduler;

import android.content.Context;

import com.seldanix.sdk.task.options.TaskOptions;

public interface Scheduler {
    void schedule(Context context, String tag, TaskOptions options);

    void cancel(Context context, String tag);
}
