// Stands in for Google's native barcode detector (the device's detector), made with its options; here the host hands
// the detector its batches.
package com.google.android.gms.internal.vision;

import android.content.Context;

public final class zzm {
    public zzm(Context context, zzk options) {
    }
}
