package measurement;

import base.EmptyResult;

import concurrent.TaskScope;

import continuations.ContinuationHandle;

import coroutines.SuspendingLambda;

import functions.BinaryFunction;

import results.ResultChecks;

import suspension.SuspendState;

/**
 * This is the coroutine body behind registerSources. value holds the TaskScope handed to create.
 */
public final class RegisterWebSourcesLambda extends SuspendingLambda implements BinaryFunction {
    public Object value;
    public final MeasurementController owner;

    public RegisterWebSourcesLambda(MeasurementController measurementController, ContinuationHandle continuation) {
        super(2, continuation);
        this.owner = measurementController;
    }

    @Override
    public final ContinuationHandle create(Object obj, ContinuationHandle continuation) {
        RegisterWebSourcesLambda registerWebSourcesLambda = new RegisterWebSourcesLambda(owner, continuation);
        registerWebSourcesLambda.value = obj;
        return registerWebSourcesLambda;
    }

    @Override // functions.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        // invoke always goes through create, then resumes with EmptyResult as the first value.
        RegisterWebSourcesLambda registerWebSourcesLambda = (RegisterWebSourcesLambda) create((TaskScope) obj, (ContinuationHandle) obj2);
        registerWebSourcesLambda.invokeSuspend(EmptyResult.INSTANCE);
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState suspendState = SuspendState.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value before the scope is read.
        ResultChecks.throwOnFailure(obj);
        TaskScope scope = (TaskScope) this.value;
        throw null;
    }
}
