package runnables;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import barcode.BarcodeScannerView;

/**
 * Kind 4: moves the barcode view's scan line down and up across the centred scan window, 20 px in from its sides,
 * over and over. Posted to the scan line, so it runs once the view is laid out.
 */
public final class SelectorRunnable implements Runnable {
    public final BarcodeScannerView view;

    public SelectorRunnable(int kind, BarcodeScannerView view) {
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View container = this.view.container;
        int left = (container.getWidth() - BarcodeScannerView.scanWidth) / 2 + 20;
        int top = (container.getHeight() - BarcodeScannerView.scanHeight) / 2;
        TranslateAnimation animation = new TranslateAnimation(left, left, top, top + BarcodeScannerView.scanHeight - 5);
        animation.setDuration(2000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        this.view.scanLine.startAnimation(animation);
    }
}
