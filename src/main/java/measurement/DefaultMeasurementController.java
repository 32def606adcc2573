/*
 * Adds nothing of its own: it passes the MeasurementManager straight to the MeasurementController
 * constructor.
 */
package measurement;

import android.adservices.measurement.MeasurementManager;

/**
 * The controller MeasurementCallback kind 0 makes for a context's MeasurementManager.
 */
public final class DefaultMeasurementController extends MeasurementController {
    public DefaultMeasurementController(MeasurementManager mMeasurementManager) {
        super(mMeasurementManager);
    }
}
