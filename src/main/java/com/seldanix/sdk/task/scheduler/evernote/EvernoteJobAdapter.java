package com.seldanix.sdk.task.scheduler.evernote;

import app.job.Job;
import app.job.JobResult;
import app.job.Params;

import app.logging.ExceptionCatcher;
import app.logging.Logger;

import com.seldanix.sdk.task.Result;
import com.seldanix.sdk.task.TaskManager;

class EvernoteJobAdapter extends Job {
    private String mTag;

    public EvernoteJobAdapter(String tag) {
        mTag = tag;
    }

    @Override
    public JobResult onRunJob(Params params) {
        Logger.initialize(getContext());
        ExceptionCatcher.install(getContext());

        Result result = TaskManager.getInstance(getContext()).handleScheduledTask(mTag);
        switch (result) {
            case SUCCESS:
                return JobResult.SUCCESS;
            case RESCHEDULE:
                return JobResult.RESCHEDULE;
            case FAIL:
            default:
                return JobResult.FAILURE;
        }
    }
}
