/*
 * Handles an uncaught exception by building a SentryEvent from the shared CrashReporter's config,
 * breadcrumbs and contexts. It queues the event as a StoredEvent, then passes the crash to the
 * wrapped handler.
 */
package app.logging;

import java.util.HashMap;

import breadcrumb.BreadcrumbStore;
import core.CrashReporter;
import tasks.TaskQueue;

public final class SentryExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler delegate;
    public final TaskQueue queue;

    public SentryExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler, TaskQueue taskQueue) {
        this.delegate = uncaughtExceptionHandler;
        this.queue = taskQueue;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        CrashReporter crashReporter = ReporterHolder.client;
        SentryEvent sentryEvent = new SentryEvent();
        String message = th.getMessage();
        String appPackage = ((ReportConfig) crashReporter.config).appPackage;
        // The culprit is the first frame whose text contains the configured app package; if none
        // matches it stays the exception message.
        for (StackTraceElement stackTraceElement : th.getStackTrace()) {
            if (stackTraceElement.toString().contains(appPackage)) {
                message = stackTraceElement.toString();
                break;
            }
        }
        String message2 = th.getMessage();
        HashMap<String, Object> hashMap = sentryEvent.data;
        hashMap.put("message", message2);
        hashMap.put("culprit", message);
        hashMap.put("level", "fatal");
        sentryEvent.addException(th);
        ReportConfig reportConfig = (ReportConfig) crashReporter.config;
        // Fills in release from the config only when the event has none yet.
        if (!hashMap.containsKey("release")) {
            hashMap.put("release", reportConfig.release);
        }
        hashMap.put("breadcrumbs", ((BreadcrumbStore) crashReporter.breadcrumbs).toJson());
        hashMap.put("contexts", crashReporter.contexts);
        StoredEvent storedEvent = new StoredEvent(sentryEvent);
        // The event is queued before the wrapped handler runs.
        this.queue.enqueue(storedEvent);
        this.delegate.uncaughtException(thread, th);
    }
}
