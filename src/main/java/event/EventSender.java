package event;

import app.event.EventParams;

/**
 * Events for the app and the SDK's server.
 */
public final class EventSender {

    /** The pack as JSON text. */
    public static String toJson(EventParams params) {
        return params.toJson().toString();
    }
}
