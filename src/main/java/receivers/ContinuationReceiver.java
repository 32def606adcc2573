package receivers;

import android.os.OutcomeReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Resumes the continuation with the platform's result, or with its error as a failure.
 */
public final class ContinuationReceiver<R> implements OutcomeReceiver<R, Exception> {
    private final Continuation<R> continuation;

    public ContinuationReceiver(Continuation<R> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onResult(R result) {
        continuation.resumeWith(result);
    }

    @Override
    public final void onError(Exception error) {
        continuation.resumeWith(ResultKt.createFailure(error));
    }
}
