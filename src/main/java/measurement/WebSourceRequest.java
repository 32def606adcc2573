/*
 * Holds a web source registration in plain fields and converts it to the platform's
 * WebSourceRegistrationRequest on demand.
 */
package measurement;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.net.Uri;
import android.view.InputEvent;

import java.util.List;

/**
 * The web sources registerWebSource registers for a top origin, with their destinations.
 */
public final class WebSourceRequest {
    public final List<WebSourceParams> webSourceParams;
    public final Uri topOriginUri;
    public final InputEvent inputEvent;
    public final Uri appDestination;
    public final Uri webDestination;
    public final Uri verifiedDestination;

    public WebSourceRequest(List<WebSourceParams> webSourceParams, Uri topOriginUri, InputEvent inputEvent, Uri appDestination, Uri webDestination, Uri verifiedDestination) {
        this.webSourceParams = webSourceParams;
        this.topOriginUri = topOriginUri;
        this.inputEvent = inputEvent;
        this.appDestination = appDestination;
        this.webDestination = webDestination;
        this.verifiedDestination = verifiedDestination;
    }

    /**
     * The source params and top origin go to the Builder's constructor as its required values. The
     * input event and the three destinations go through setters, each passed as stored, null
     * included.
     */
    public final WebSourceRegistrationRequest toPlatform() {
        return new WebSourceRegistrationRequest.Builder(webSourceParams, topOriginUri).setInputEvent(inputEvent)
                .setAppDestination(appDestination).setWebDestination(webDestination)
                .setVerifiedDestination(verifiedDestination).build();
    }
}
