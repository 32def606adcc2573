/*
 * Runs a task in one of three ways, chosen by mode: inline on the calling thread, not at all, or
 * on the ArchTaskExecutor disk-I/O executor.
 */
package measurement;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public final int mode;

    public DirectExecutor(int mode) {
        this.mode = mode;
    }

    private final void discard(Runnable runnable) {
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                // Mode 0 runs the task synchronously on whatever thread calls execute.
                runnable.run();
                return;
            case 1:
                // Mode 1 drops the task
                return;
            default:
                ArchTaskExecutor.getInstance().executeOnDiskIO(runnable);
                return;
        }
    }
}
