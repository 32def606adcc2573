package measurement;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import android.net.Uri;

/**
 * This is the coroutine body behind registerSources. value holds the CoroutineScope handed to create.
 */
public final class RegisterWebSourcesLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final MeasurementController owner;
    public final SourceRegistrationRequest request;

    public RegisterWebSourcesLambda(MeasurementController measurementController, SourceRegistrationRequest request, Continuation continuation) {
        super(2, continuation);
        this.owner = measurementController;
        this.request = request;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RegisterWebSourcesLambda registerWebSourcesLambda = new RegisterWebSourcesLambda(owner, request, continuation);
        registerWebSourcesLambda.value = obj;
        return registerWebSourcesLambda;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // invoke always goes through create, then resumes with Unit as the first value.
        RegisterWebSourcesLambda registerWebSourcesLambda = (RegisterWebSourcesLambda) create(obj, (Continuation) obj2);
        return registerWebSourcesLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume value before the scope is read.
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.value;
        // One coroutine per source URI; the scope completes when all of them have.
        for (Uri uri : request.registrationUris) {
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> owner.registerSource(uri, request.inputEvent, (Continuation) c));
        }
        return Unit.INSTANCE;
    }
}
