package taskexec;

import java.util.concurrent.Executor;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

/**
 * The shared executors. getInstance's delegate is the default set, whose ioExecutor runs work on
 * the shared IO threads.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public final TaskExecutor delegate = this;
    public final Executor ioExecutor = ExecutorsKt.asExecutor(Dispatchers.getIO());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }
}
