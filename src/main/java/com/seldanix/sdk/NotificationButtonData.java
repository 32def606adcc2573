/*
 * Carries a clicked button's name and id string to the app's listener, read back from the button
 * pack that a click intent carries.
 */
package com.seldanix.sdk;

import app.event.EventParams;

/**
 * A notification button as the app's listener sees it.
 */
public final class NotificationButtonData {
    public final String name;
    public final String id;

    public NotificationButtonData(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /** The button in a click intent's button pack (ButtonConfig.toPack); id -1 when there is none. */
    public static NotificationButtonData fromPack(EventParams params) {
        return new NotificationButtonData(params.getString("name", null), params.getString("id", "-1"));
    }

    /**
     * Parses id on every call: fromPack's default "-1" gives -1, while a null or non-numeric id
     * throws NumberFormatException.
     */
    public int getId() {
        return Integer.parseInt(id);
    }
}
