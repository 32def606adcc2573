/*
 * Tests the barcode scanner platform view through FlutterEngine. setUp registers the plugin,
 * creates view 7 with a 400x200 scan window and a 500 ms delay, lays the root out at 1080x1920 and
 * fires surfaceCreated so the camera starts. Barcodes are pushed straight into the view's detector
 * and the main looper is idled so work posted to the main thread runs. engine.sent then lists what
 * went over the method channel, and call invokes channel methods by name.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerViewTest {
    /**
     * The channel name ends in the view id 7 passed to createView.
     */
    static final String CHANNEL = "plugins.exampledev/barcode_scanner_view_7";
    // Preview 1600x1024 shown on 1080x1920: the 400x200 window at (340, 860) is x 504..1096, y 459..565 in preview.
    static final Barcode INSIDE = code("inside", 600, 480, 1000, 540);
    /**
     * PARTLY starts at x 450, left of the window's 504 edge, so it is rejected even though the
     * rest of it lies inside.
     */
    static final Barcode PARTLY = code("partly", 450, 480, 1000, 540);
    final FlutterEngine engine = new FlutterEngine();
    BarcodeScannerView view;
    Detector detector;

    /**
     * Corners run clockwise from the top-left, in preview coordinates.
     */
    static Barcode code(String value, int left, int top, int right, int bottom) {
        return new Barcode(value, new Point(left, top), new Point(right, top), new Point(right, bottom), new Point(left, bottom));
    }

    @Before
    public void setUp() {
        engine.addPlugin(new BarcodeScannerPlugin());
        Map<String, Object> args = new HashMap<>();
        args.put("scannerWidth", 400);
        args.put("scannerHeight", 200);
        args.put("delayMillis", 500);
        view = (BarcodeScannerView) engine.createView(RuntimeEnvironment.getApplication(), BarcodeScannerPlugin.VIEW_TYPE, 7, args);
        View root = view.getView();
        // Exact measure specs fix the root at the 1080x1920 size that the window mapping above is
        // worked out for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Kept in a field so feed still reaches the detector after dispose nulls the view's own
        // reference.
        detector = view.barcodeDetector;
        createSurface();
    }

    void createSurface() {
        for (SurfaceHolder.Callback callback : shadowOf(view.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.surfaceView.getHolder());
        }
    }

    void feed(Barcode... barcodes) {
        SparseArray<Barcode> batch = new SparseArray<>();
        for (Barcode barcode : barcodes) {
            // Keys run 0, 1, 2 in argument order, so the view sees the barcodes in the order
            // given.
            batch.append(batch.size(), barcode);
        }
        detector.receive(batch);
        // Runs the main-thread work that follows detection, so channel sends can be asserted right
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Object call(String method) {
        return engine.invokeMethod(CHANNEL, method, null);
    }

    @Test
    public void sendsTheFirstBarcodeInsideTheWindowOnce() {
        ViewGroup root = (ViewGroup) view.getView();
        assertTrue(root.getChildAt(0) instanceof SurfaceView);
        assertTrue(root.getChildAt(1) instanceof ScanOverlayView);
        assertTrue(root.getChildAt(2) instanceof ImageView);
        assertEquals(360, root.getChildAt(2).getWidth());

        // PARTLY is skipped and INSIDE is sent; "second" is also inside but is not sent, so a
        // batch yields at most one barcode.
        feed(PARTLY, INSIDE, code("second", 600, 480, 1000, 540));
        assertEquals(Arrays.asList(CHANNEL + ": [onBarcodeScanned, inside]"), engine.sent);
    }

    @Test
    public void sendsNothingForABarcodePartlyOutsideOrWhileNotScanning() {
        feed(PARTLY);
        // The stopScanning reply is compared as a one-element list holding null.
        assertEquals(Arrays.asList((Object) null), call("stopScanning"));
        assertFalse(view.scanning);
        feed(INSIDE);
        assertTrue(engine.sent.isEmpty());

        call("startScanning");
        assertTrue(view.scanning);
        feed(INSIDE);
        assertEquals(1, engine.sent.size());
    }

    @Test
    public void pausesAndResumesTheCamera() {
        Camera camera = view.getCamera();
        call("pauseCamera");
        assertTrue(view.paused);
        assertTrue(shadowOf(camera).isReleased());
        // While paused, a new surface does not reopen the camera: getCamera stays null until
        // resumeCamera.
        createSurface();
        assertNull(view.getCamera());

        call("resumeCamera");
        assertFalse(view.paused);
        assertTrue(shadowOf(view.getCamera()).isPreviewing());
        assertNull(call("flash"));
    }

    @Test
    public void disposeReleasesCameraAndDetectorOnce() {
        Camera camera = view.getCamera();
        view.dispose();
        // The second dispose must run without error after the first has released everything and
        // nulled the fields.
        view.dispose();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(view.cameraSource);
        assertNull(view.barcodeDetector);
        // The detector kept from setUp still accepts input, but nothing reaches the channel after
        // dispose.
        feed(INSIDE);
        assertTrue(engine.sent.isEmpty());
    }
}
