package storage;

/**
 * Tells the events' listeners that the owner failed with error.
 */
public final class FailureEvent {
    public final Throwable error;

    public FailureEvent(Throwable error) {
        this.error = error;
    }
}
