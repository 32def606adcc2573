/*
 * Owns one Scheduler and one single-thread executor per application context. scheduleTask hands a
 * task class to the scheduler under its class name. When the job fires, handleScheduledTask turns
 * that name back into a fresh instance by reflection and runs it. asyncTask queues work on the
 * executor instead.
 */
package com.seldanix.sdk.task;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.event.EventParams;
import app.logging.Logger;

import com.seldanix.sdk.task.options.TaskOptions;
import com.seldanix.sdk.task.scheduler.Scheduler;
import com.seldanix.sdk.task.scheduler.evernote.EvernoteScheduler;

/**
 * Schedules tasks by their class name as tag and runs the task whose tag a job brings.
 */
public final class TaskManager {
    private static TaskManager instance;

    public final Context context;
    public final Scheduler scheduler;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskManager(Context context) {
        this.context = context;
        this.scheduler = new EvernoteScheduler(context);
    }

    public static synchronized TaskManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the manager, along with its executor and
        // scheduler.
        if (instance == null || instance.context != appContext) {
            instance = new TaskManager(appContext);
        }
        return instance;
    }

    public void scheduleTask(Class<? extends SeldaNixTask> task) {
        TaskOptions options = new TaskOptions(task);
        if (options.isSingleton()) {
            // Cancel comes before schedule; the other order would remove the request just made.
            scheduler.cancel(context, task.getName());
        }
        scheduler.schedule(context, task.getName(), options);
    }

    public Result handleScheduledTask(String tag) {
        return handleTask(tag, new EventParams());
    }

    /** Runs the task with the given tag now, with the given params. */
    public Result handleTask(String tag, EventParams params) {
        try {
            // The tag must be the class's binary name as getName gives it, and the class needs a
            // no-argument constructor. A private one throws IllegalAccessException, which becomes
            // FAIL.
            SeldaNixTask task = (SeldaNixTask) Class.forName(tag).getDeclaredConstructor().newInstance();
            return task.runTask(context, params);
        } catch (ReflectiveOperationException | ClassCastException e) {
            Logger.error("Could not run scheduled task %s", tag, e);
            return Result.FAIL;
        }
    }

    public void asyncTask(SeldaNixAsyncTask task) {
        // Tasks run one at a time in submission order, so a slow one delays the rest.
        executor.execute(() -> task.run(context));
    }
}
