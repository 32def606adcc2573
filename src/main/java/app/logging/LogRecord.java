/*
 * Mutable record of one log event, filled field by field by Logger.log or ExceptionCatcher and
 * read by handlers. The getters fill in defaults on first use and write them back.
 */
package app.logging;

import java.util.IllegalFormatException;

public final class LogRecord {

    public String formatted;

    public String message;

    public long timestamp;

    public boolean sdkRelated;

    public Throwable throwable;

    public Object[] args;

    public LogLevel level;

    public LogExtras extras;

    public final String getFormattedMessage() {
        // Built once and cached. A null level is replaced with INFO on the record itself first.
        if (this.formatted == null) {
            if (this.level == null) {
                this.level = LogLevel.INFO;
            }
            String lowerCase = this.level.toString().toLowerCase();
            this.formatted = String.format("", Character.valueOf(Character.toUpperCase(lowerCase.charAt(0))), lowerCase.substring(1), formatMessage());
        }
        return this.formatted;
    }

    public final String formatMessage() {
        try {
            String message = getMessage();
            if (this.args == null) {
                this.args = new Object[0];
            }
            // The message is the format pattern and args its arguments; null args become an empty
            // array.
            return String.format(message, this.args);
        } catch (IllegalFormatException e) {
            return getMessage();
        }
    }

    /**
     * A null message is stored back as an empty string, so later reads agree.
     */
    public final String getMessage() {
        String str = this.message;
        if (str == null) {
            str = "";
        }
        this.message = str;
        return str;
    }
}
