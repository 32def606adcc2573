/*
 * A received push message that reports its kind through getType.
 */
package app.push.config;

/**
 * A push message the SDK received, by its type.
 */
public interface Message {
    MessageType getType();
}
