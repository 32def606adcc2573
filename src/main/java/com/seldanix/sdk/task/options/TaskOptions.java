/*
 * Reads a task class's annotations once, at construction, and answers the scheduler's questions
 * from them; without DefaultOptions every getter gives 0 or false.
 */
package com.seldanix.sdk.task.options;

/**
 * A task's scheduling options, read from its annotations.
 */
public final class TaskOptions {
    private final DefaultOptions defaults;
    private final boolean singleton;

    public TaskOptions(Class<?> task) {
        this.defaults = task.getAnnotation(DefaultOptions.class);
        // Only presence counts, since SingletonTask has no members.
        this.singleton = task.isAnnotationPresent(SingletonTask.class);
    }

    public long getPeriod() {
        return defaults == null ? 0 : defaults.period();
    }

    public boolean getReplace() {
        return defaults != null && defaults.replace();
    }

    public boolean getRequiresNetwork() {
        return defaults != null && defaults.network();
    }

    public boolean isSingleton() {
        return singleton;
    }

    /**
     * Always 0 whatever the annotations say, and getWindow likewise.
     */
    public long getDelay() {
        return 0;
    }

    public long getWindow() {
        return 0;
    }
}
