/*
 * Turns the platform MeasurementManager's callback-based calls into Kotlin suspend functions. Each
 * Impl builds a cancellable continuation from the caller's continuation. It hands the manager a
 * DirectExecutor(0) and a ContinuationReceiver holding that continuation, then returns the
 * suspended marker or a completed result. The public instance methods only delegate to these
 * static Impl methods. registerSources instead runs RegisterWebSourcesLambda inside
 * coroutineScope, which registers each source URI in its own child coroutine.
 */
package measurement;

import android.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.view.InputEvent;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import receivers.ContinuationReceiver;

import kotlin.jvm.internal.Intrinsics;

public abstract class MeasurementController {
    public final MeasurementManager measurementManager;

    public MeasurementController(MeasurementManager mMeasurementManager) {
        Intrinsics.checkNotNullParameter(mMeasurementManager, "mMeasurementManager");
        this.measurementManager = mMeasurementManager;
    }

    /**
     * The request is converted with toPlatform() before the call. The method then suspends until
     * the receiver completes the task, and reports an immediate completion as Unit.
     */
    public static Object deleteRegistrationsImpl(MeasurementController controller, DeletionRequest request, Continuation continuation) {
        // Intercepting the caller's continuation makes a later resume go through the caller's
        // dispatcher instead of running on the manager's callback thread.
        CancellableContinuationImpl task = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        // initCancellability must run before getResult so that cancelling the caller's job also
        // cancels this task.
        task.initCancellability();
        MeasurementManager measurementManager = controller.measurementManager;
        // DirectExecutor(0) runs the receiver inline on the thread the manager calls back on. The
        // switch to the caller's dispatcher happens when the task resumes.
        measurementManager.deleteRegistrations(request.toPlatform(), new DirectExecutor(0), new ContinuationReceiver(task));
        // getResult returns COROUTINE_SUSPENDED while the task is still pending. Otherwise it
        // returns the resumed value, or throws the exception the task was resumed with.
        Object result = task.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public Object deleteRegistrations(DeletionRequest request, Continuation continuation) {
        return deleteRegistrationsImpl(this, request, continuation);
    }

    /**
     * Unlike the other Impl methods, this one returns getResult's value as it is, so a completed
     * call yields whatever the receiver resumed the task with, not Unit.
     */
    public static Object getMeasurementApiStatusImpl(MeasurementController controller, Continuation continuation) {
        CancellableContinuationImpl task = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        task.initCancellability();
        controller.measurementManager.getMeasurementApiStatus(new DirectExecutor(0), new ContinuationReceiver(task));
        Object result = task.getResult();
        return result;
    }

    public Object getMeasurementApiStatus(Continuation continuation) {
        return getMeasurementApiStatusImpl(this, continuation);
    }

    public static Object registerSourceImpl(MeasurementController controller, Uri uri, InputEvent inputEvent, Continuation continuation) {
        CancellableContinuationImpl task = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        task.initCancellability();
        controller.measurementManager.registerSource(uri, inputEvent, new DirectExecutor(0), new ContinuationReceiver(task));
        Object result = task.getResult();
        // Only the suspended marker passes through. An immediate completion becomes Unit,
        // so callers never see the receiver's value.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public Object registerSource(Uri uri, InputEvent inputEvent, Continuation continuation) {
        return registerSourceImpl(this, uri, inputEvent, continuation);
    }

    /**
     * Suspends until the lambda and every child it launched have finished. If any registration
     * fails, coroutineScope cancels the remaining ones and rethrows the failure.
     */
    public static Object registerSourcesImpl(MeasurementController controller, SourceRegistrationRequest request, Continuation continuation) {
        // The lambda's own continuation is null. The caller's continuation goes to coroutineScope, and
        // create attaches a continuation to each run.
        Object result = CoroutineScopeKt.coroutineScope(new RegisterWebSourcesLambda(controller, request, null), continuation);
        // An empty URI list launches nothing, so the scope completes at once and the method
        // returns Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * The instance methods are overridable, so a subclass can replace one and still reach the
     * shared behaviour through its static Impl.
     */
    public Object registerSources(SourceRegistrationRequest request, Continuation continuation) {
        return registerSourcesImpl(this, request, continuation);
    }

    /**
     * This follows the same suspend pattern as registerSourceImpl, but the manager receives only
     * the trigger URI, with no input event.
     */
    public static Object registerTriggerImpl(MeasurementController controller, Uri uri, Continuation continuation) {
        CancellableContinuationImpl task = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        task.initCancellability();
        controller.measurementManager.registerTrigger(uri, new DirectExecutor(0), new ContinuationReceiver(task));
        Object result = task.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public Object registerTrigger(Uri uri, Continuation continuation) {
        return registerTriggerImpl(this, uri, continuation);
    }

    /**
     * The web source request is converted with toPlatform(), then handled like the other
     * single-call registrations.
     */
    public static Object registerWebSourceImpl(MeasurementController controller, WebSourceRequest request, Continuation continuation) {
        CancellableContinuationImpl task = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        task.initCancellability();
        MeasurementManager measurementManager = controller.measurementManager;
        measurementManager.registerWebSource(request.toPlatform(), new DirectExecutor(0), new ContinuationReceiver(task));
        Object result = task.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public Object registerWebSource(WebSourceRequest request, Continuation continuation) {
        return registerWebSourceImpl(this, request, continuation);
    }

    /**
     * The web trigger request is converted with toPlatform(). An immediate completion is reported
     * as Unit, as in the other registrations.
     */
    public static Object registerWebTriggerImpl(MeasurementController controller, WebTriggerRequest request, Continuation continuation) {
        CancellableContinuationImpl task = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        task.initCancellability();
        MeasurementManager measurementManager = controller.measurementManager;
        measurementManager.registerWebTrigger(request.toPlatform(), new DirectExecutor(0), new ContinuationReceiver(task));
        Object result = task.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public Object registerWebTrigger(WebTriggerRequest request, Continuation continuation) {
        return registerWebTriggerImpl(this, request, continuation);
    }
}
