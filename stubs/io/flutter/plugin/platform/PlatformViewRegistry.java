// Stands in for Flutter's PlatformViewRegistry (engine): where a plugin registers a view factory for a view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
