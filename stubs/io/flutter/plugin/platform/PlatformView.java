// Stands in for Flutter's PlatformView (engine): an Android view that the engine embeds in a Flutter app. The hooks'
// default bodies are c_2's.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();

    default void onFlutterViewAttached(View flutterView) {
        c_2.a(this, flutterView);
    }

    default void onFlutterViewDetached() {
        c_2.b(this);
    }

    default void onInputConnectionLocked() {
        c_2.c(this);
    }

    default void onInputConnectionUnlocked() {
        c_2.d(this);
    }
}
