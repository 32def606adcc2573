/*
 * Answers Flutter method calls for a BarcodeScannerView by setting its scanning and paused flags
 * and driving its camera source. Each handled path replies exactly once.
 */
package handlers;

import barcode.BarcodeScannerView;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;

/**
 * Kind 3: the barcode view's method calls. startScanning and stopScanning turn the handling of batches on and off;
 * pauseCamera and resumeCamera stop the camera preview and start it again.
 */
public final class SelectorCallHandler implements MethodChannel.MethodCallHandler {
    public final BarcodeScannerView view;

    public SelectorCallHandler(int kind, BarcodeScannerView view) {
        this.view = view;
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        BarcodeScannerView view = this.view;
        switch (call.method) {
            case "startScanning":
                view.scanning = true;
                break;
            case "stopScanning":
                view.scanning = false;
                break;
            case "pauseCamera":
                view.paused = true;
                view.cameraSource.b();
                break;
            case "resumeCamera":
                view.paused = false;
                try {
                    // Restarts the camera on the view's surface holder; an IOException is reported
                    // as a "camera" error with its message.
                    view.cameraSource.start(view.surfaceView.getHolder());
                } catch (IOException e) {
                    result.error("camera", e.getMessage(), null);
                    // Return rather than break, so success is not sent as well; Flutter rejects a
                    // second reply to one call.
                    return;
                }
                break;
            default:
                // Unknown methods reply notImplemented and skip the success below.
                result.notImplemented();
                return;
        }
        result.success(null);
    }
}
