/*
 * Plain holder for one batch of source URIs and their shared input event; unlike the other request
 * classes here, it has no toPlatform conversion.
 */
package measurement;

import android.net.Uri;
import android.view.InputEvent;

import java.util.List;

/**
 * The sources registerSources registers, each with the same input event (null for a view).
 */
public final class SourceRegistrationRequest {
    public final List<Uri> registrationUris;
    public final InputEvent inputEvent;

    public SourceRegistrationRequest(List<Uri> registrationUris, InputEvent inputEvent) {
        this.registrationUris = registrationUris;
        this.inputEvent = inputEvent;
    }
}
