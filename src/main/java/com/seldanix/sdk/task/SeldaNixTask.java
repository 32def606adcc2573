/*
 * TaskManager builds the class by reflection through its no-argument constructor, so
 * implementations need one.
 */
package com.seldanix.sdk.task;

import android.content.Context;

import app.event.EventParams;

/**
 * A task that TaskManager runs, scheduled or at once; its class name is its tag.
 */
public interface SeldaNixTask {
    Result runTask(Context context, EventParams params);
}
