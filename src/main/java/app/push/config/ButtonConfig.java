/*
 * Holds one button's label, icon name, id and action, and packs the label and id for the button's
 * click intent.
 */
package app.push.config;

import app.action.Action;
import app.event.EventParams;

/**
 * A notification or dialog button: its label, icon resource name, id and action.
 */
public final class ButtonConfig {
    public final String name;
    public final String icon;
    public final String id;
    public final Action action;

    public ButtonConfig(String name, String icon, String id, Action action) {
        this.name = name;
        this.icon = icon;
        this.id = id;
        this.action = action;
    }

    /** The button's pack, which its click intent carries (read back by NotificationButtonData.fromPack). */
    public EventParams toPack() {
        // Only name and id go into the pack. Icon and action are left out, so the pack alone
        // cannot rebuild the button.
        EventParams params = new EventParams();
        params.put("name", name);
        params.put("id", id);
        return params;
    }
}
