/*
 * Drives one barcode scan under Robolectric, printing results instead of asserting, so the test
 * fails only on an exception. The engine attaches BarcodeScannerPlugin and asks the registered
 * factory for view id 1 with a 400x200 scanner window. The test then lays the view out and fires
 * its preview surface callbacks so the camera starts. Next it feeds the detector a batch, runs the
 * main looper so anything the view posted is done, and finally stops and disposes the view.
 */
package barcode;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.android.gms.vision.barcode.Barcode;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part: the engine stand-in attaches the plugin, makes a view, the camera shows a batch. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeExample {
    @Test
    public void scan() {
        FlutterEngine engine = new FlutterEngine();
        engine.addPlugin(new BarcodeScannerPlugin());
        Map<String, Object> args = new HashMap<>();
        args.put("scannerWidth", 400);
        args.put("scannerHeight", 200);
        // This only works after addPlugin, because attaching the plugin is what registers the
        // factory under VIEW_TYPE. The id 1 here matches the channel name used below, which is
        // VIEW_TYPE with _1 appended.
        BarcodeScannerView view = (BarcodeScannerView) engine.createView(RuntimeEnvironment.getApplication(), BarcodeScannerPlugin.VIEW_TYPE, 1, args);

        // The screen lays the view out at 1080x1920 and makes its preview surface, which starts the camera.
        View root = view.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The fake surface holder never makes a surface by itself, so the test calls every
        // callback the view registered, in the order they were registered.
        for (SurfaceHolder.Callback callback : shadowOf(view.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.surfaceView.getHolder());
        }

        // The detector finds two barcodes in a 1600x1024 preview frame: one crosses the window's edge, one lies inside.
        SparseArray<Barcode> batch = new SparseArray<>();
        batch.put(0, new Barcode("9780201633610", new Point(300, 480), new Point(700, 540)));
        batch.put(1, new Barcode("4006381333931", new Point(600, 480), new Point(1000, 540)));
        // The batch goes straight to the detector, skipping camera frames, so the result does not
        // depend on any preview image.
        view.barcodeDetector.receive(batch);
        // Runs whatever the view posted to the main looper, so that anything it sends is already
        // in engine.sent before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The view sent to Dart: " + engine.sent);

        String channel = "plugins.exampledev/barcode_scanner_view_1";
        // Calls stopScanning through the view's channel the way Dart would, then prints the reply
        // and the view's scanning flag afterwards.
        System.out.println("stopScanning answers " + engine.invokeMethod(channel, "stopScanning", null) + ", scanning " + view.scanning);
        view.dispose();
        // Printing the fields after dispose shows whether the camera source and detector were let
        // go.
        System.out.println("Disposed: camera source " + view.cameraSource + ", detector " + view.barcodeDetector);
    }
}
