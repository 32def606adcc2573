/*
 * Turns each log record it receives into a report event and hands it to CrashReporter.enrichEvent.
 * Nothing is reported while the holder's client has no URI.
 */
package app.logging;

import android.content.Context;

import java.util.Collections;

import core.CrashReporter;

/**
 * Hands the records it gets (FATAL ones, as log_handlers.json sets it) to the crash reporter.
 */
public final class CrashReportHandler implements LogHandler {

    public CrashReportHandler(Context context) {
    }

    @Override
    public void onLog(LogRecord logRecord) {
        // Without a DSN the crash reporter was never started
        if (ReporterHolder.client.uri == null) {
            return;
        }
        SentryEvent event = new SentryEvent();
        // message takes the record's formatted text and culprit its formatted message. The level
        // name is lowercased, so FATAL becomes fatal.
        event.data.put("message", logRecord.formatMessage());
        event.data.put("culprit", logRecord.getFormattedMessage());
        event.data.put("level", logRecord.level.toString().toLowerCase());
        // The sdk_related tag holds the text "true" or "false", not a boolean.
        event.data.put("tags", Collections.singletonMap("sdk_related", String.valueOf(logRecord.sdkRelated)));
        if (logRecord.throwable != null) {
            // The throwable is attached only when present, so plain records carry no exception.
            event.addException(logRecord.throwable);
        }
        CrashReporter.enrichEvent(event);
    }
}
