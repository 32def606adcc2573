// Stands in for Flutter's engine (the host): the Dart side of the messenger, the platform-view registry and the plugin
// registry in one. What the platform side sends to Dart is kept in `sent` as "channel: decoded message".
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine implements BinaryMessenger, PlatformViewRegistry {
    public final List<String> sent = new ArrayList<>();
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public void addPlugin(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(this, this));
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        // Nothing reaches Dart: the message is only decoded with StandardMessageCodec and logged,
        // whatever codec the channel used.
        sent.add(channel + ": " + StandardMessageCodec.INSTANCE.decodeMessage(message));
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** Creates a view of a registered type as a Dart widget asks: the arguments go through the factory's codec. */
    public PlatformView createView(Context context, String viewType, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        MessageCodec<Object> codec = factory.getCreateArgsCodec();
        return factory.create(context, viewId, codec.decodeMessage(codec.encodeMessage(args)));
    }

    /** Calls a method on a channel as Dart does; gives back the decoded result message (null: not implemented). */
    public Object invokeMethod(String channel, String method, Object arguments) {
        Object[] result = new Object[1];
        // The result is seen only if the handler replies before onMessage returns; a later reply
        // is lost and null is returned.
        handlers.get(channel).onMessage(StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(method, arguments)),
                reply -> result[0] = StandardMessageCodec.INSTANCE.decodeMessage(reply));
        return result[0];
    }
}
