package io.flutter.plugin.platform;

import android.view.View;

/**
 * PlatformView's default hooks, which BarcodeScannerView forwards to: a platform view needs none of them, so each
 * does nothing.
 */
public final class c_2 {
    public static void a(PlatformView platformView, View flutterView) {
    }

    public static void b(PlatformView platformView) {
    }

    public static void c(PlatformView platformView) {
    }

    public static void d(PlatformView platformView) {
    }
}
