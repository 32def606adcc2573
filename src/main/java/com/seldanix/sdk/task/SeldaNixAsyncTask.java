/*
 * Implementations get the manager's application context and run one at a time on one thread.
 */
package com.seldanix.sdk.task;

import android.content.Context;

/**
 * Work that TaskManager.asyncTask runs off the main thread.
 */
public abstract class SeldaNixAsyncTask {
    public abstract void run(Context context);
}
