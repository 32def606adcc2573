// Stands in for Google's BarcodeDetector (the device's detector): a Detector of Barcodes made on the native detector
// (zzm) that its Builder's options (zzk, field a) set up.
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.internal.vision.zzk;
import com.google.android.gms.internal.vision.zzm;
import com.google.android.gms.vision.Detector;

public final class BarcodeDetector extends Detector {
    /**
     * The given detector is dropped, so nothing is detected here.
     */
    public BarcodeDetector(zzm detector) {
    }

    public static class Builder {
        public final zzk a = new zzk();

        public Builder(Context context) {
        }
    }
}
