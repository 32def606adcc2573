/*
 * Callback that Logger.dispatch calls with each record at or above the handler's level.
 */
package app.logging;

public interface LogHandler {
    void onLog(LogRecord logRecord);
}
