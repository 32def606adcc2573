package tasks;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;
import app.logging.StoredEvent;

/**
 * Crash reports waiting to be sent; a sent one leaves the queue. Once loaded with the app's context, the queue is kept
 * in a file of the app's, so that what a process queued is still there at the next start.
 */
public final class TaskQueue {
    public final int kind;
    public final ArrayList<StoredEvent> events = new ArrayList<>();
    private File file;

    public TaskQueue(int kind) {
        this.kind = kind;
    }

    /** Adds the reports kept in the app's file to the queue, and keeps the queue there from now on. */
    public synchronized void load(Context context) {
        file = new File(context.getFilesDir(), "seldanix_crash_queue_" + kind);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            for (Object event : (List<?>) in.readObject()) {
                events.add((StoredEvent) event);
            }
        } catch (IOException | ClassNotFoundException e) {
            // Nothing kept yet
        }
    }

    public synchronized void enqueue(StoredEvent event) {
        if (!events.contains(event)) {
            events.add(event);
        }
        save();
    }

    public synchronized void remove(StoredEvent event) {
        events.remove(event);
        save();
    }

    private void save() {
        if (file == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(events);
        } catch (IOException e) {
            Logger.warn("CrashReporting: could not keep the queued reports", e);
        }
    }
}
