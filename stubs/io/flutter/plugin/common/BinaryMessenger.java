// Stands in for Flutter's BinaryMessenger (engine): sends byte messages to Dart on a named channel and takes the
// handler for messages that Dart sends on one.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /**
     * No reply-callback overload, unlike Flutter's messenger.
     */
    void send(String channel, ByteBuffer message);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
