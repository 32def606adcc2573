/*
 * Lists the message kinds, each with the integer code stored for it; NOTIFICATION is 1.
 */
package app.push.config;

/**
 * The kinds of push message; the code is what the message DB stores.
 */
public enum MessageType {
    NOTIFICATION(1);

    public final int code;

    MessageType(int code) {
        this.code = code;
    }
}
