/*
 * Builds a Flutter platform view that shows the camera preview under a dimmed scan-window overlay
 * and a red scan line, and wires a barcode detector and camera source to it. The constructor reads
 * its settings from the creation map and stores the window size in static fields that
 * BarcodeProcessor and ScanOverlayView also read. It then opens a per-view MethodChannel and
 * installs BarcodeProcessor as the detector's processor. The SurfaceHolder callback is registered
 * last. dispose releases the camera source and detector and detaches the channel handler.
 */
package barcode;

import callbacks.SelectorSurfaceCallback;

import handlers.SelectorCallHandler;

import runnables.SelectorRunnable;

import text.Strings;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.internal.vision.zzk;
import com.google.android.gms.internal.vision.zzm;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.lang.reflect.Field;
import java.util.Map;

public final class BarcodeScannerView implements PlatformView {
    /**
     * Both this field and cameraSource are set in the constructor and nulled by dispose, so a
     * second dispose skips their release.
     */
    public BarcodeDetector barcodeDetector;
    public CameraSource cameraSource;
    public final FrameLayout container;
    public final MethodChannel channel;
    public final ImageView scanLine;
    public final SurfaceView surfaceView;
    /**
     * BarcodeProcessor reads this flag on every batch. While it is false, detections are ignored.
     */
    public boolean scanning = true;
    public boolean paused = false;
    /**
     * This handler is bound to the main looper, so runnables posted here, including accepted
     * barcodes, run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These are static, so every instance shares them, and BarcodeProcessor and ScanOverlayView
     * read them too. A new view overwrites them, and a missing size argument gives 400x200.
     */
    public static int scanWidth = 400;
    public static int scanHeight = 200;

    public BarcodeScannerView(int viewId, Context context, BinaryMessenger binaryMessenger, Object obj) {
        // obj must be a Map. The size entries must be Integer and delayMillis a number, or the cast
        // throws.
        Map map = (Map) obj;
        String key = (String) map.get("key");
        Integer scanType = (Integer) map.get("scanType");
        Integer cameraFace = (Integer) map.get("cameraFace");
        Number delayMillis = (Number) map.get("delayMillis");
        Boolean continuous = (Boolean) map.get("continuous");
        Integer num2 = (Integer) map.get("scannerWidth");
        Integer num3 = (Integer) map.get("scannerHeight");
        scanWidth = num2 != null ? num2.intValue() : 400;
        scanHeight = num3 != null ? num3.intValue() : 200;
        FrameLayout frameLayout = new FrameLayout(context);
        this.container = frameLayout;
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        SurfaceView surfaceView = new SurfaceView(context);
        this.surfaceView = surfaceView;
        // Children added later draw on top: first the camera surface, then the overlay mask, then
        // the scan line. The value -1 is MATCH_PARENT.
        frameLayout.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
        frameLayout.addView(new ScanOverlayView(context), new FrameLayout.LayoutParams(-1, -1));
        ImageView imageView = new ImageView(context);
        this.scanLine = imageView;
        imageView.setBackgroundColor(Color.RED);
        // The scan line is 40 px narrower than the window and 5 px tall, for example 360x5 for the
        // default width of 400. Its size is fixed here from the current scanWidth.
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(scanWidth - 40, 5));
        // View.post runs SelectorRunnable(4, this) later on the UI thread, after the ImageView is
        // attached, not during construction.
        imageView.post(new SelectorRunnable(4, this));
        // The name combines the view id with a fixed prefix, so each scanner view gets its own
        // channel.
        MethodChannel methodChannel = new MethodChannel(binaryMessenger, Strings.concat(viewId, "plugins.exampledev/barcode_scanner_view_"));
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(new SelectorCallHandler(3, this));
        zzk options = new BarcodeDetector.Builder(context).a;
        options.a = 0;
        zzm factory = new zzm(context, options);
        BarcodeDetector detector = new BarcodeDetector(factory);
        this.barcodeDetector = detector;
        BarcodeProcessor processor = new BarcodeProcessor(this);
        // Replace the detector's processor, releasing the previous one
        synchronized (detector.a) {
            Detector.Processor previous = detector.b;
            if (previous != null) {
                previous.release();
            }
            detector.b = processor;
        }
        // The camera source is built around this.barcodeDetector, so its frames go to that
        // detector and then on to BarcodeProcessor.
        CameraSource.Builder builder = new CameraSource.Builder(context, this.barcodeDetector);
        CameraSource cameraSource = builder.b;
        cameraSource.i = true;
        cameraSource.g = 1600;
        cameraSource.h = 1024;
        cameraSource.l = new com.google.android.gms.vision.a_2(cameraSource, builder.a);
        this.cameraSource = cameraSource;
        // This callback is registered after every field is set, so surface events always find a
        // fully built view.
        surfaceView.getHolder().addCallback(new SelectorSurfaceCallback(1, this));
    }

    /**
     * Returns the first field declared on CameraSource whose type is Camera, read from
     * this.cameraSource. It returns null when no such field exists or reflection throws, and logs
     * the message in that case. After dispose, cameraSource is null, so reading the instance field
     * throws and the method returns null.
     */
    public final Camera getCamera() {
        try {
            // CameraSource keeps its Camera in a private field
            for (Field field : CameraSource.class.getDeclaredFields()) {
                if (field.getType() == Camera.class) {
                    field.setAccessible(true);
                    return (Camera) field.get(this.cameraSource);
                }
            }
            return null;
        } catch (Exception e) {
            Log.e("FlutterBarcodeView", "Error accessing camera: " + e.getMessage());
            return null;
        }
    }

    @Override // io.flutter.plugin.platform.PlatformView
    public final void dispose() {
        CameraSource cameraSource = this.cameraSource;
        if (cameraSource != null) {
            // Under the lock on cameraSource.b, this calls b(). It then calls d() on the detector
            // held by the frame processor in l and clears that reference, so the null check skips
            // this step next time.
            synchronized (cameraSource.b) {
                cameraSource.b();
                com.google.android.gms.vision.a_2 frameProcessor = cameraSource.l;
                Detector detector = frameProcessor.a;
                if (detector != null) {
                    detector.d();
                    frameProcessor.a = null;
                }
            }
            this.cameraSource = null;
        }
        // The view's own detector reference is released on its own, after the camera source.
        BarcodeDetector barcodeDetector = this.barcodeDetector;
        if (barcodeDetector != null) {
            barcodeDetector.d();
            this.barcodeDetector = null;
        }
        this.scanLine.clearAnimation();
        // Removing the handler stops the channel from delivering any further method calls to this
        // disposed view.
        this.channel.setMethodCallHandler(null);
    }

    @Override // io.flutter.plugin.platform.PlatformView
    public final View getView() {
        // Each call returns the same container built in the constructor.
        return this.container;
    }

    /**
     * These four overrides only defer to the interface defaults.
     */
    @Override // io.flutter.plugin.platform.PlatformView
    public final void onFlutterViewAttached(View view) {
        PlatformView.super.onFlutterViewAttached(view);
    }

    @Override // io.flutter.plugin.platform.PlatformView
    public final void onFlutterViewDetached() {
        PlatformView.super.onFlutterViewDetached();
    }

    @Override // io.flutter.plugin.platform.PlatformView
    public final void onInputConnectionLocked() {
        PlatformView.super.onInputConnectionLocked();
    }

    @Override // io.flutter.plugin.platform.PlatformView
    public final void onInputConnectionUnlocked() {
        PlatformView.super.onInputConnectionUnlocked();
    }
}
