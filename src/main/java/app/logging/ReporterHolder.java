/*
 * Holds the one shared CrashReporter, built in the static initializer with DEFAULT config, empty
 * contexts and a breadcrumb store. SentryExceptionHandler reads it on each crash.
 */
package app.logging;

import org.json.JSONObject;

import breadcrumb.BreadcrumbStore;
import core.CrashReporter;

public abstract class ReporterHolder {
    public static final CrashReporter client;

    static {
        CrashReporter crashReporter = new CrashReporter();
        crashReporter.config = ReportConfig.DEFAULT;
        crashReporter.contexts = new JSONObject();
        crashReporter.breadcrumbs = new BreadcrumbStore(11);
        client = crashReporter;
    }
}
