/*
 * One shared TaskQueue, created when the class loads.
 */
package app.logging;

import tasks.TaskQueue;

public abstract class SharedExecutor {
    public static final TaskQueue executor = new TaskQueue(1);
}
