/*
 * Schedules and cancels SDK tasks through android-job. The constructor creates the JobManager,
 * turns off logcat output and the GCM backend, and registers this object as the job creator, so
 * the library later calls create(tag) to build an EvernoteJobAdapter for that tag. schedule builds
 * a one-time request when the period is zero or less and a periodic one otherwise, then stores the
 * returned job id in preferences under the tag, where cancel reads it back. The static immediate
 * flag is a separate per-tag boolean in the same preferences.
 */
package com.seldanix.sdk.task.scheduler.evernote;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import app.logging.Logger;
import app.preference.PreferenceHelper;

import android.content.Context;

import com.seldanix.sdk.Constants;
import com.seldanix.sdk.task.options.TaskOptions;
import com.seldanix.sdk.task.scheduler.Scheduler;

public class EvernoteScheduler implements Scheduler, JobCreator {

    /**
     * The key is a fixed prefix from Constants plus "_" plus the tag, so each tag has its own
     * flag.
     */
    public static void setImmediate(Boolean value, Context c, String tag) {
        PreferenceHelper.getInstance(c).putBoolean(Constants.decrypt("") + "_" + tag, value);
    }

    /**
     * Returns false for a tag whose flag was never stored.
     */
    public static Boolean isImmediate(Context c, String tag) {
        return PreferenceHelper.getInstance(c).preferences.getBoolean(Constants.decrypt("") + "_" + tag, false);
    }

    public EvernoteScheduler(Context c) {
        // Must run before JobManager.instance() below, which relies on the manager already being
        // created.
        JobManager.create(c);

        JobConfig.setLogcatEnabled(false);
        // Disable the GCM job api
        JobConfig.setApiEnabled(JobApi.GCM, false);

        // From here on android-job asks this object to build the Job for each tag it runs.
        JobManager.instance().addJobCreator(this);
    }

    @Override
    public void schedule(Context c, String tag, TaskOptions options) {
        JobRequest request = options.getPeriod() <= 0 ? createOneTimeJob(tag, options) : createPeriodicJob(tag, options);

        // Store the job id so the job can be cancelled later
        PreferenceHelper.getInstance(c).putInt(request.schedule(), tag);
    }

    @Override
    public void cancel(Context c, String tag) {
        PreferenceHelper pref = PreferenceHelper.getInstance(c);
        // Tags never scheduled here are ignored, and a stored id of zero or less skips the cancel
        // call.
        if (!pref.preferences.contains(tag)) return;
        int requestId = pref.preferences.getInt(tag, 0);

        if (requestId > 0) {
            JobManager jobManager = JobManager.create(c);
            jobManager.cancel(requestId);
            Logger.debug("Cancel job :" + requestId);
        }
    }

    @Override
    public Job create(String tag) {
        return new EvernoteJobAdapter(tag);
    }

    private JobRequest createOneTimeJob(String tag, TaskOptions options) {
        JobRequest.Builder builder = new JobRequest.Builder(tag);
        setDefaultJobOptions(builder, options);
        // The window opens at delay + 1 ms and closes window ms later; for example delay 0 and
        // window 5000 give 1 to 5001 ms.
        builder.setExecutionWindow(options.getDelay() + 1, options.getDelay() + 1 + options.getWindow());
        return builder.build();
    }

    private JobRequest createPeriodicJob(String tag, TaskOptions options) {
        long period = options.getPeriod();
        // flex is a quarter of the period and wiggle a random value in [0, flex), so the interval
        // lands between period and 1.25 × period; a 21600000 ms period gives 21600000 to 26999999
        // ms.
        long flex = period / 4;
        long wiggle = (int) (Math.random() * flex);

        JobRequest.Builder builder = new JobRequest.Builder(tag);
        setDefaultJobOptions(builder, options);
        long interval = wiggle + period;
        builder.setPeriodic(interval);
        return builder.build();
    }

    private void setDefaultJobOptions(JobRequest.Builder builder, TaskOptions options) {
        // When replace is true, a new request updates an existing job with the same tag.
        builder.setUpdateCurrent(options.getReplace());
        // A task that needs network waits for a connected network; otherwise any network state is
        // accepted.
        if (options.getRequiresNetwork()) builder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
        else builder.setRequiredNetworkType(JobRequest.NetworkType.ANY);
    }
}
