/*
 * Bridges android-job's Job callbacks to the SDK's TaskManager. Each instance carries the tag it
 * was created for and hands that tag to handleScheduledTask when the job runs, then maps the SDK
 * result onto the library's result. Logging and the exception catcher are set up on every run,
 * before the task is dispatched.
 */
package com.seldanix.sdk.task.scheduler.evernote;

import com.evernote.android.job.Job;

import app.logging.ExceptionCatcher;
import app.logging.Logger;
import app.preference.PreferenceHelper;

import com.seldanix.sdk.task.TaskManager;

class EvernoteJobAdapter extends Job {
    /**
     * Tag given by EvernoteScheduler.create; it selects the task TaskManager runs and is the
     * preference key that holds this job's id.
     */
    private String mTag;

    public EvernoteJobAdapter(String tag) {
        mTag = tag;
    }

    @Override
    public Job.Result onRunJob(Params params) {
        Logger.initialize(getContext());
        ExceptionCatcher.install(getContext());

        // Blocks until the task finishes; the returned SDK Result decides whether android-job
        // retries.
        com.seldanix.sdk.task.Result result = TaskManager.getInstance(getContext()).handleScheduledTask(mTag);
        switch (result) {
            case SUCCESS:
                return Job.Result.SUCCESS;
            case RESCHEDULE:
                return Job.Result.RESCHEDULE;
            case FAIL:
            // FAIL, and any value not listed, both report FAILURE, so android-job does not retry
            // them.
            default:
                return Job.Result.FAILURE;
        }
    }

    // android-job gives a rescheduled job a new id: store it under the tag, where EvernoteScheduler.cancel reads it
    @Override
    protected void onReschedule(int newJobId) {
        PreferenceHelper.getInstance(getContext()).putInt(newJobId, mTag);
    }
}
