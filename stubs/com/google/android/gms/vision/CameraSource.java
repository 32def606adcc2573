// Stands in for Google's CameraSource (the device's camera): start opens the camera and shows its preview at the asked
// size on a surface; b() stops the preview and releases the camera. Names as the code reads them: b the lock, g x h
// the asked preview size, i auto focus (this camera has none to set), l the frame processor.
package com.google.android.gms.vision;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    public final Object b = new Object();
    public int g;
    public int h;
    public boolean i;
    public a_2 l;
    private Camera camera;

    /**
     * This only opens the camera and starts its preview; unlike Google's CameraSource, no frames
     * are sent on to a detector.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (b) {
            if (camera == null) {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(g, h);
                camera.setParameters(parameters);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
            return this;
        }
    }

    public void b() {
        synchronized (b) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    public static class Builder {
        public final Detector a;
        public final CameraSource b = new CameraSource();

        public Builder(Context context, Detector detector) {
            this.a = detector;
        }
    }
}
