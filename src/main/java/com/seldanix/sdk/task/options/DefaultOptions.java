/*
 * Retention is RUNTIME because TaskOptions reads it by reflection; a class without it gets period
 * 0, no replace and no network.
 */
package com.seldanix.sdk.task.options;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The options a task is scheduled with: a period makes it periodic, network makes it wait for a
 * connection, replace makes it take the place of a pending request with its tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefaultOptions {
    boolean persisted() default false;

    boolean replace() default false;

    boolean network() default false;

    /**
     * The default of 0 means no period, so the task is scheduled once.
     */
    long period() default 0;
}
