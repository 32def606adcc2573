/*
 * What runTask returns; handleTask also gives FAIL when it cannot instantiate the task.
 */
package com.seldanix.sdk.task;

public enum Result {
    SUCCESS,
    RESCHEDULE,
    FAIL
}
