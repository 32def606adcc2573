/*
 * Severities ordered by ordinal; Logger filters by comparing ordinals.
 */
package app.logging;

public enum LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL
}
