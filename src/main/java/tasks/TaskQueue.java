package tasks;

import java.util.ArrayList;

import app.logging.StoredEvent;

/**
 * Crash reports waiting to be sent; a sent one leaves the queue.
 */
public final class TaskQueue {
    public final int kind;
    public final ArrayList<StoredEvent> events = new ArrayList<>();

    public TaskQueue(int kind) {
        this.kind = kind;
    }

    public synchronized void enqueue(StoredEvent event) {
        if (!events.contains(event)) {
            events.add(event);
        }
    }

    public synchronized void remove(StoredEvent event) {
        events.remove(event);
    }
}
