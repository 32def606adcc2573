/*
 * Holds web trigger params and their destination, and builds the platform's
 * WebTriggerRegistrationRequest from them.
 */
package measurement;

import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.net.Uri;

import java.util.List;

/**
 * The web triggers registerWebTrigger registers for a destination.
 */
public final class WebTriggerRequest {
    public final List<WebTriggerParams> webTriggerParams;
    public final Uri destination;

    public WebTriggerRequest(List<WebTriggerParams> webTriggerParams, Uri destination) {
        this.webTriggerParams = webTriggerParams;
        this.destination = destination;
    }

    /**
     * Both values are the Builder's constructor arguments, and a new platform object is made on
     * every call.
     */
    public final WebTriggerRegistrationRequest toPlatform() {
        return new WebTriggerRegistrationRequest.Builder(webTriggerParams, destination).build();
    }
}
