package com.seldanix.sdk.task.scheduler.evernote;

import app.job.Job;
import app.job.JobApi;
import app.job.JobConfig;
import app.job.JobLogger;
import app.job.JobManager;
import app.job.JobRequest;
import app.job.JobRequestBuilder;
import app.job.JobUtil;
import app.job.NetworkType;

import app.logging.Logger;
import app.preference.PreferenceHelper;
import app.util.Preconditions;

import android.content.Context;
import android.util.Log;

import com.seldanix.sdk.Constants;
import com.seldanix.sdk.task.options.TaskOptions;
import com.seldanix.sdk.task.scheduler.Scheduler;

public class EvernoteScheduler implements Scheduler {

    public static void setImmediate(Boolean value, Context c, String tag) {
        PreferenceHelper.getInstance(c).putBoolean(Constants.decrypt("") + "_" + tag, value);
    }

    public static Boolean isImmediate(Context c, String tag) {
        return PreferenceHelper.getInstance(c).preferences.getBoolean(Constants.decrypt("") + "_" + tag, false);
    }

    public EvernoteScheduler(Context c) {
        JobManager.create(c);

        JobLogger.logcatEnabled = false;
        JobConfig.configured = true;
        // Disable the GCM job api
        JobConfig.enabledApis.put(JobApi.GCM, Boolean.FALSE);
        JobConfig.logger.log("setApiEnabled - %s, %b", JobApi.GCM, Boolean.FALSE);

        JobManager.instance().creatorHolder.creators.add(this);
    }

    @Override
    public void schedule(Context c, String tag, TaskOptions options) {
        JobRequest request = options.getPeriod() <= 0 ? createOneTimeJob(tag, options) : createPeriodicJob(tag, options);

        // Store the job id so the job can be cancelled later
        PreferenceHelper.getInstance(c).putInt(request.getJobId(), tag);
    }

    @Override
    public void cancel(Context c, String tag) {
        PreferenceHelper pref = PreferenceHelper.getInstance(c);
        if (!pref.preferences.contains(tag)) return;
        int requestId = pref.preferences.getInt(tag, 0);

        if (requestId > 0) {
            JobManager jobManager = JobManager.create(c);
            JobRequest request = jobManager.getJobRequest(requestId);
            jobManager.cancel(request);
            Job job = jobManager.getJob(requestId);
            if (job != null && job.cancel(true)) {
                String message = String.format("Cancel running %s", job);
                if (JobLogger.logcatEnabled) {
                    Log.println(Log.INFO, "JobManager", message);
                }
            }

            JobUtil.cancelJob(jobManager.context, requestId);
            Logger.debug("Cancel job :" + requestId);
        }
    }

    public Job create(String tag) {
        return new EvernoteJobAdapter(tag);
    }

    private JobRequest createOneTimeJob(String tag, TaskOptions options) {
        JobRequestBuilder builder = new JobRequestBuilder(tag);
        setDefaultJobOptions(builder, options);
        builder.setExecutionWindow(options.getDelay() + 1, options.getDelay() + 1 + options.getWindow());
        return builder.build();
    }

    private JobRequest createPeriodicJob(String tag, TaskOptions options) {
        long period = options.getPeriod();
        long flex = (long) (period / 4);
        long wiggle = (int) (Math.random() * flex);

        JobRequestBuilder builder = new JobRequestBuilder(tag);
        setDefaultJobOptions(builder, options);
        long interval = wiggle + period;
        Preconditions.checkArgumentInRange(interval, JobRequest.MIN_INTERVAL, Long.MAX_VALUE, "intervalMs");
        builder.intervalMs = interval;
        Preconditions.checkArgumentInRange(interval, JobRequest.MIN_FLEX, interval, "flexMs");
        builder.flexMs = interval;
        return builder.build();
    }

    private void setDefaultJobOptions(JobRequestBuilder builder, TaskOptions options) {
        builder.updateCurrent = options.getReplace();
        if (options.getRequiresNetwork()) builder.networkType = NetworkType.CONNECTED;
        else builder.networkType = NetworkType.ANY;
    }
}
