/*
 * Dims everything outside a centred window with a translucent fill and outlines the window in
 * white. It sizes the window from the static scanWidth and scanHeight on every draw, so the most
 * recently created scanner view's size applies.
 */
package barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class ScanOverlayView extends View {
    public final Paint maskPaint;
    public final Paint strokePaint;

    public ScanOverlayView(Context context) {
        super(context);
        Paint paint = new Paint();
        this.strokePaint = paint;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        Paint paint2 = new Paint();
        this.maskPaint = paint2;
        paint2.setColor(Color.parseColor("#80000000"));
        paint2.setStyle(Paint.Style.FILL);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Integer division centres the window and drops an odd remainder. For example, a width of
        // 1081 with a window of 400 gives left 340.
        int left = (width - BarcodeScannerView.scanWidth) / 2;
        int top = (height - BarcodeScannerView.scanHeight) / 2;
        // Dim everything around the scan window, then outline it
        canvas.drawRect(0.0f, 0.0f, width, top, this.maskPaint);
        canvas.drawRect(0.0f, top, left, BarcodeScannerView.scanHeight + top, this.maskPaint);
        canvas.drawRect(BarcodeScannerView.scanWidth + left, top, width, BarcodeScannerView.scanHeight + top, this.maskPaint);
        canvas.drawRect(0.0f, BarcodeScannerView.scanHeight + top, width, height, this.maskPaint);
        canvas.drawRect(left, top, BarcodeScannerView.scanWidth + left, BarcodeScannerView.scanHeight + top, this.strokePaint);
    }
}
