/*
 * Registers a BarcodeViewFactory with the engine's platform view registry when the plugin
 * attaches, under the fixed VIEW_TYPE. The factory is given the engine's binary messenger so that
 * each view it makes can exchange messages with Dart. The host creates scanner views by asking for
 * this type string.
 */
package barcode;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The Flutter plugin: registers BarcodeViewFactory for the barcode-scanner view type.
 */
public final class BarcodeScannerPlugin implements FlutterPlugin {
    public static final String VIEW_TYPE = "plugins.exampledev/barcode_scanner_view";

    @Override // io.flutter.embedding.engine.plugins.FlutterPlugin
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        // Registered once per engine attach. A second engine gets its own factory with its own
        // messenger.
        binding.getPlatformViewRegistry().registerViewFactory(VIEW_TYPE, new BarcodeViewFactory(binding.getBinaryMessenger()));
    }

    // Nothing to release here: each view's dispose releases its camera
    @Override // io.flutter.embedding.engine.plugins.FlutterPlugin
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
