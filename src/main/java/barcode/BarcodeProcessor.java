/*
 * Checks each batch of detected barcodes against a centred scan window and accepts one only when
 * it lies wholly inside that window. It works only while the owning scanner view is scanning. It
 * reads the preview size from the live Camera that the view's getCamera returns, and maps each
 * barcode rectangle into SurfaceView pixels. The window comes from the static scanWidth and
 * scanHeight, which the view and the overlay also use. The first barcode that passes is posted to
 * the view's main-thread handler, and the rest of the batch is skipped.
 */
package barcode;

import runnables.SelectorPairRunnable;

import android.graphics.RectF;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

public final class BarcodeProcessor implements Detector.Processor {
    public final BarcodeScannerView scanner;

    public BarcodeProcessor(BarcodeScannerView barcodeScannerView) {
        this.scanner = barcodeScannerView;
    }

    @Override // com.google.android.gms.vision.Detector.Processor
    public final void a(Detector.Detections detections) {
        BarcodeScannerView barcodeScannerView = this.scanner;
        // While scanning is false, each batch is dropped untouched.
        if (barcodeScannerView.scanning) {
            SparseArray sparseArray = detections.a;
            // The reflective camera lookup is skipped for an empty batch. A null camera, from no
            // detections or a failed lookup, also drops the batch.
            Camera camera = sparseArray.size() > 0 ? barcodeScannerView.getCamera() : null;
            if (camera != null) {
                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                View surfaceView = barcodeScannerView.surfaceView;
                // Scale factors from preview coordinates to view coordinates
                float width = (float) surfaceView.getWidth() / previewSize.width;
                float height = (float) surfaceView.getHeight() / previewSize.height;
                // The window is centred. For example, a 1080x1920 view with a 400x200 window gives
                // left 340 and top 860, so the window spans 340..740 across and 860..1060 down.
                int width2 = (surfaceView.getWidth() - BarcodeScannerView.scanWidth) / 2;
                int height2 = (surfaceView.getHeight() - BarcodeScannerView.scanHeight) / 2;
                RectF rectF = new RectF(width2, height2, BarcodeScannerView.scanWidth + width2, BarcodeScannerView.scanHeight + height2);
                for (int index = 0; index < sparseArray.size(); index++) {
                    Barcode barcode = (Barcode) sparseArray.valueAt(index);
                    // Each edge of the rectangle that W() returns is multiplied by the matching
                    // axis scale, putting it in the same pixel space as the window.
                    RectF rectF2 = new RectF(barcode.W().left * width, barcode.W().top * height, barcode.W().right * width, barcode.W().bottom * height);
                    if (RectF.intersects(rectF, rectF2)) {
                        RectF rectF3 = new RectF();
                        rectF3.setIntersect(rectF, rectF2);
                        // The score is the intersection area over the barcode's own area, times
                        // 100, so a barcode half outside the window scores 50. A zero-area barcode
                        // gives 0/0, which is NaN and fails the test below.
                        float width3 = rectF3.width() * rectF3.height();
                        float height3 = rectF2.height() * rectF2.width();
                        float overlap = (width3 / height3) * 100.0f;
                        System.out.println("Overlap percentage: " + overlap);
                        // Only accept barcodes lying fully inside the scan window
                        if (overlap >= 100.0f) {
                            // Posting moves the result onto the UI thread. Returning here means at
                            // most one barcode is delivered per batch.
                            barcodeScannerView.mainHandler.post(new SelectorPairRunnable(9, this, barcode));
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override // com.google.android.gms.vision.Detector.Processor
    public final void release() {
    }
}
