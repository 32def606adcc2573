// Stands in for the platform's AdServices measurement service (the "measurement_service" system service behind
// android.adservices.measurement.MeasurementManager.get), which does not run under Robolectric. Registered as that
// system service, it answers the MeasurementManager calls the measurement wrapper makes: each call is recorded with
// its arguments and answered through the caller's executor and OutcomeReceiver, or with `failure` when set.
package adservices;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.MeasurementManager;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.content.Context;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public class MeasurementService extends MeasurementManager {
    /** Each call as its name followed by its arguments. */
    public final List<List<Object>> calls = new ArrayList<>();
    /**
     * This value is fixed by the test and is enabled unless changed, where MeasurementManager asks
     * the device's AdServices for the state.
     */
    public int status = MEASUREMENT_API_STATE_ENABLED;
    /** When set (by a test), every call is answered with this error. */
    public Exception failure;

    public MeasurementService(Context context) {
        super(context);
    }

    private <R> void answer(Executor executor, OutcomeReceiver<R, Exception> receiver, R result, Object... call) {
        calls.add(Arrays.asList(call));
        // The error is read when the call is made, so a failure set later leaves queued replies as
        // they were; no AdServices service is ever contacted.
        Exception error = failure;
        executor.execute(() -> {
            if (error != null) {
                receiver.onError(error);
            } else {
                receiver.onResult(result);
            }
        });
    }

    @Override
    public void getMeasurementApiStatus(Executor executor, OutcomeReceiver<Integer, Exception> receiver) {
        answer(executor, receiver, status, "getMeasurementApiStatus");
    }

    @Override
    public void registerSource(Uri uri, InputEvent inputEvent, Executor executor, OutcomeReceiver<Object, Exception> receiver) {
        answer(executor, receiver, new Object(), "registerSource", uri, inputEvent);
    }

    @Override
    public void registerTrigger(Uri uri, Executor executor, OutcomeReceiver<Object, Exception> receiver) {
        answer(executor, receiver, new Object(), "registerTrigger", uri);
    }

    @Override
    public void registerWebSource(WebSourceRegistrationRequest request, Executor executor, OutcomeReceiver<Object, Exception> receiver) {
        answer(executor, receiver, new Object(), "registerWebSource", request);
    }

    @Override
    public void registerWebTrigger(WebTriggerRegistrationRequest request, Executor executor, OutcomeReceiver<Object, Exception> receiver) {
        answer(executor, receiver, new Object(), "registerWebTrigger", request);
    }

    @Override
    public void deleteRegistrations(DeletionRequest request, Executor executor, OutcomeReceiver<Object, Exception> receiver) {
        answer(executor, receiver, new Object(), "deleteRegistrations", request);
    }
}
