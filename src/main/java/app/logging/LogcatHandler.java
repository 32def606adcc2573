/*
 * Writes log records to logcat under one fixed tag, appending the stack trace when a record
 * carries a throwable.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

/**
 * Writes the records it gets to logcat, at the priority of their level.
 */
public final class LogcatHandler implements LogHandler {

    public LogcatHandler(Context context) {
    }

    @Override
    public void onLog(LogRecord logRecord) {
        String message = logRecord.formatMessage();
        if (logRecord.throwable != null) {
            message = message + "\n" + Log.getStackTraceString(logRecord.throwable);
        }
        // The priority is VERBOSE (2) plus the level's ordinal, so the level enum must stay in
        // logcat order: ordinal 0 maps to VERBOSE and ordinal 4 to ERROR.
        Log.println(Log.VERBOSE + logRecord.level.ordinal(), "SeldaNix", message);
    }
}
