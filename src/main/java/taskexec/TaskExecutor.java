package taskexec;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The shared executors; the delegate holds the IO pool. */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public final Delegate delegate = new Delegate();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static final class Delegate {
        public final Executor ioExecutor = Executors.newFixedThreadPool(4);
    }
}
