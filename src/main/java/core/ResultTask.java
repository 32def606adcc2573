/*
 * Queued as a Runnable; run stores the payload under mode in the reporter's store, which must be
 * an EventStore or the cast throws ClassCastException.
 */
package core;

import java.io.Serializable;

/**
 * Hands a payload to the reporter's event store.
 */
public final class ResultTask implements Runnable {
    public final int mode;
    public final int kind;
    public final CrashReporter reporter;
    public final Serializable payload;

    public ResultTask(int mode, int kind, CrashReporter reporter, Serializable payload) {
        this.mode = mode;
        this.kind = kind;
        this.reporter = reporter;
        this.payload = payload;
    }

    @Override
    public void run() {
        ((EventStore) reporter.store).store(mode, payload);
    }
}
