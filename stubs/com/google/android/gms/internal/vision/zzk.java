// Stands in for the options of Google's barcode detector (the device's detector): a, the barcode formats (0 all).
package com.google.android.gms.internal.vision;

public final class zzk {
    public int a;
}
