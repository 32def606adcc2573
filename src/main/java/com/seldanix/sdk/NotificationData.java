/*
 * Holds the texts of a shown notification for the app's listener. fromPack rebuilds it from the
 * "data" pack that NotificationIntentFactory.intent writes, reading the same keys one for one.
 * bigIconUrl, ticker and the other display settings never travel in that pack, so they never
 * appear here.
 */
package com.seldanix.sdk;

import java.util.ArrayList;

import app.event.EventParams;

/**
 * A notification as the app's listener sees it.
 */
public final class NotificationData {
    public final String title;
    public final String content;
    public final String bigTitle;
    public final String bigContent;
    public final String summary;
    public final String imageUrl;
    public final String iconUrl;
    public final String customContent;
    /**
     * A mutable list that fromPack leaves empty; the clicked button reaches the listener
     * separately as NotificationButtonData.
     */
    public final ArrayList<NotificationButtonData> buttons;

    public NotificationData(String title, String content, String bigTitle, String bigContent, String summary,
            String imageUrl, String iconUrl, String customContent, ArrayList<NotificationButtonData> buttons) {
        this.title = title;
        this.content = content;
        this.bigTitle = bigTitle;
        this.bigContent = bigContent;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.customContent = customContent;
        this.buttons = buttons;
    }

    /** The notification in its intents' "data" pack (NotificationIntentFactory); the buttons are not in it. */
    public static NotificationData fromPack(EventParams p) {
        // Each absent key gives null, and customContent stays JSON text rather than a parsed
        // object.
        return new NotificationData(p.getString("title", null), p.getString("content", null), p.getString("bigTitle", null),
                p.getString("bigContent", null), p.getString("summary", null), p.getString("imageUrl", null),
                p.getString("iconUrl", null), p.getString("customContent", null), new ArrayList<>());
    }
}
