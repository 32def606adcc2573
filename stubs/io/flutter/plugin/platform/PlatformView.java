// Stands in for Flutter's PlatformView (engine): an Android view that the engine embeds in a Flutter app. A platform
// view needs none of the hooks, so each does nothing by default.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();

    default void onFlutterViewAttached(View flutterView) {
    }

    default void onFlutterViewDetached() {
    }

    default void onInputConnectionLocked() {
    }

    default void onInputConnectionUnlocked() {
    }
}
