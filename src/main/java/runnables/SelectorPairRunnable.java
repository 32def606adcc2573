package runnables;

import barcode.BarcodeProcessor;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Kind 9: sends the barcode that the processor accepted, its raw value, over the barcode view's channel.
 */
public final class SelectorPairRunnable implements Runnable {
    public final BarcodeProcessor processor;
    public final Barcode barcode;

    public SelectorPairRunnable(int kind, BarcodeProcessor processor, Barcode barcode) {
        this.processor = processor;
        this.barcode = barcode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.processor.scanner.channel.invokeMethod("onBarcodeScanned", this.barcode.rawValue);
    }
}
