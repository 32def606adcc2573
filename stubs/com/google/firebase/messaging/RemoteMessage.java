// Stand-in for Firebase Cloud Messaging's RemoteMessage (Google's push service, which can't be had here):
// a message that arrived, with its id and its data.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final Map<String, String> data;

    /**
     * Firebase's RemoteMessage takes a Bundle instead.
     */
    public RemoteMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }
}
