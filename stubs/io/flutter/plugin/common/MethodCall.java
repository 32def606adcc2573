// Stands in for Flutter's MethodCall (engine): the name of a method Dart calls on a channel.
package io.flutter.plugin.common;

public final class MethodCall {
    /**
     * No arguments are kept, unlike Flutter's MethodCall.
     */
    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
