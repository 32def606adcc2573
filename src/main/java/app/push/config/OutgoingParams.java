package app.push.config;

import app.action.Action;

import app.event.EventParams;

/**
 * A notification or dialog button: its label (name), icon resource name (value), id (count) and action (result).
 */
public final class OutgoingParams {
    public final String name;
    public final String value;
    public final String count;
    public final Action result;

    public OutgoingParams(String name, String value, String count, Action result) {
        this.name = name;
        this.value = value;
        this.count = count;
        this.result = result;
    }

    /** The button's pack, which its click intent carries (read back by NotificationButtonData.fromPack). */
    public EventParams toMap() {
        EventParams params = new EventParams();
        params.put("name", name);
        params.put("id", count);
        return params;
    }
}
