/*
 * A checked exception carrying only a message, thrown when a stored value the SDK needs is absent.
 */
package app.event;

/**
 * Something the SDK needs is not there.
 */
public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
