// Stands in for Flutter's MethodChannel (engine): method calls and their results as StandardMessageCodec messages on a
// named channel of a BinaryMessenger. A call is the list [method, arguments]; a result is [value] on success,
// [code, message, details] on error, and no message when the method is not implemented.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.List;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(method, arguments)));
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            List<?> call = (List<?>) StandardMessageCodec.INSTANCE.decodeMessage(message);
            // An exception from the handler propagates to the sender, whereas Flutter's
            // MethodChannel replies with an error.
            handler.onMethodCall(new MethodCall((String) call.get(0)), new Result() {
                @Override
                public void success(Object result) {
                    // Results are [value] lists, not Flutter's StandardMethodCodec envelopes.
                    reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(result)));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(errorCode, errorMessage, errorDetails)));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            });
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
