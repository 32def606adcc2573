// Stands in for the frame processor of Google's CameraSource (the device's camera): holds the detector that the
// camera's frames go to (a).
package com.google.android.gms.vision;

public final class a_2 {
    public Detector a;

    public a_2(CameraSource cameraSource, Detector detector) {
        this.a = detector;
    }
}
