package measurement;

import android.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.view.InputEvent;

import base.EmptyResult;

import concurrent.CancellableTask;
import concurrent.ScopeRunner;

import continuations.ContinuationHandle;

import interception.ContinuationUtils;

import receivers.ContinuationReceiver;

import runtime.ArgumentChecks;

import suspension.SuspendState;

/**
 * Wraps a MeasurementManager. Each call returns either its result or COROUTINE_SUSPENDED when the
 * platform answers later through the continuation.
 */
public abstract class MeasurementController {
    public final MeasurementManager measurementManager;

    public MeasurementController(MeasurementManager mMeasurementManager) {
        // Null is rejected here, so no method needs to check measurementManager again.
        ArgumentChecks.checkParameterNotNull(mMeasurementManager, "mMeasurementManager");
        this.measurementManager = mMeasurementManager;
    }

    public static Object deleteRegistrationsImpl(MeasurementController controller, DeletionRequest request, ContinuationHandle continuation) {
        // Cancellation is set up before any receiver exists, because the platform may call back as
        // soon as the request is made.
        CancellableTask task = new CancellableTask(1, ContinuationUtils.intercepted(continuation));
        task.initCancellability();
        MeasurementManager measurementManager = controller.measurementManager;
        throw null;
    }

    public Object deleteRegistrations(DeletionRequest request, ContinuationHandle continuation) {
        return deleteRegistrationsImpl(this, request, continuation);
    }

    public static Object getMeasurementApiStatusImpl(MeasurementController controller, ContinuationHandle continuation) {
        CancellableTask task = new CancellableTask(1, ContinuationUtils.intercepted(continuation));
        task.initCancellability();
        // DirectExecutor(0) runs the callback on the thread the platform delivers it on, with no
        // extra hop.
        controller.measurementManager.getMeasurementApiStatus(new DirectExecutor(0), new ContinuationReceiver(task));
        // Holds the status if the callback has already run, otherwise COROUTINE_SUSPENDED. Either
        // value is returned unchanged.
        Object result = task.getResult();
        SuspendState suspendState = SuspendState.COROUTINE_SUSPENDED;
        return result;
    }

    public Object getMeasurementApiStatus(ContinuationHandle continuation) {
        return getMeasurementApiStatusImpl(this, continuation);
    }

    public static Object registerSourceImpl(MeasurementController controller, Uri uri, InputEvent inputEvent, ContinuationHandle continuation) {
        CancellableTask task = new CancellableTask(1, ContinuationUtils.intercepted(continuation));
        task.initCancellability();
        controller.measurementManager.registerSource(uri, inputEvent, new DirectExecutor(0), new ContinuationReceiver(task));
        Object result = task.getResult();
        // Only the suspended marker passes through. An immediate completion becomes EmptyResult,
        // so callers never see the receiver's value.
        if (result == SuspendState.COROUTINE_SUSPENDED) {
            return result;
        }
        return EmptyResult.INSTANCE;
    }

    public Object registerSource(Uri uri, InputEvent inputEvent, ContinuationHandle continuation) {
        return registerSourceImpl(this, uri, inputEvent, continuation);
    }

    public static Object registerSourcesImpl(MeasurementController controller, SourceRegistrationRequest request, ContinuationHandle continuation) {
        // The lambda's own continuation is null. The caller's continuation goes to runScoped, and
        // create attaches a continuation to each run.
        Object result = ScopeRunner.runScoped(new RegisterWebSourcesLambda(controller, null), continuation);
        if (result == SuspendState.COROUTINE_SUSPENDED) {
            return result;
        }
        return EmptyResult.INSTANCE;
    }

    public Object registerSources(SourceRegistrationRequest request, ContinuationHandle continuation) {
        return registerSourcesImpl(this, request, continuation);
    }

    public static Object registerTriggerImpl(MeasurementController controller, Uri uri, ContinuationHandle continuation) {
        CancellableTask task = new CancellableTask(1, ContinuationUtils.intercepted(continuation));
        task.initCancellability();
        controller.measurementManager.registerTrigger(uri, new DirectExecutor(0), new ContinuationReceiver(task));
        Object result = task.getResult();
        if (result == SuspendState.COROUTINE_SUSPENDED) {
            return result;
        }
        return EmptyResult.INSTANCE;
    }

    public Object registerTrigger(Uri uri, ContinuationHandle continuation) {
        return registerTriggerImpl(this, uri, continuation);
    }

    public static Object registerWebSourceImpl(MeasurementController controller, WebSourceRequest request, ContinuationHandle continuation) {
        CancellableTask task = new CancellableTask(1, ContinuationUtils.intercepted(continuation));
        task.initCancellability();
        MeasurementManager measurementManager = controller.measurementManager;
        throw null;
    }

    public Object registerWebSource(WebSourceRequest request, ContinuationHandle continuation) {
        return registerWebSourceImpl(this, request, continuation);
    }

    public static Object registerWebTriggerImpl(MeasurementController controller, WebTriggerRequest request, ContinuationHandle continuation) {
        CancellableTask task = new CancellableTask(1, ContinuationUtils.intercepted(continuation));
        task.initCancellability();
        MeasurementManager measurementManager = controller.measurementManager;
        throw null;
    }

    public Object registerWebTrigger(WebTriggerRequest request, ContinuationHandle continuation) {
        return registerWebTriggerImpl(this, request, continuation);
    }
}
