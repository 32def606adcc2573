/*
 * Ties a barcode view's camera source to its preview surface. Creating the surface starts the
 * camera on that holder unless the view is paused. Destroying the surface calls b on the view's
 * camera source, if the view still has one.
 */
package callbacks;

import android.util.Log;
import android.view.SurfaceHolder;

import barcode.BarcodeScannerView;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Kind 1: the barcode view's preview surface starts the camera source when it is made (unless the camera is paused)
 * and stops it when it goes.
 */
public final class SelectorSurfaceCallback implements SurfaceHolder.Callback {
    public final BarcodeScannerView view;

    public SelectorSurfaceCallback(int kind, BarcodeScannerView view) {
        this.view = view;
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            // While the view is paused, creating the surface leaves the camera off.
            if (!this.view.paused) {
                this.view.cameraSource.start(holder);
            }
        } catch (IOException e) {
            // start can throw IOException when the camera cannot be started. The error is logged,
            // and the surface is left without a preview.
            Log.e("FlutterBarcodeView", "Error starting camera: " + e.getMessage());
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // After dispose the camera source is gone.
        CameraSource cameraSource = this.view.cameraSource;
        if (cameraSource != null) {
            cameraSource.b();
        }
    }
}
