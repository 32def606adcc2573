/*
 * Creates Flutter platform views and picks the view class by kind, which each constructor fixes.
 */
package barcode;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import platformviews.CodecPlatformView;

public final class BarcodeViewFactory extends PlatformViewFactory {
    public final int kind;
    public BinaryMessenger messenger;

    /**
     * This constructor sets kind 1 and keeps the given codec. It leaves messenger null, and create
     * passes that null on to CodecPlatformView.
     */
    public BarcodeViewFactory(MessageCodec codec) {
        super(codec);
        this.kind = 1;
    }

    /**
     * This constructor sets kind 0 and uses StandardMessageCodec, so creation arguments arrive as
     * the decoded maps and numbers that BarcodeScannerView casts.
     */
    public BarcodeViewFactory(BinaryMessenger binaryMessenger) {
        super(StandardMessageCodec.INSTANCE);
        this.kind = 0;
        this.messenger = binaryMessenger;
    }

    @Override // io.flutter.plugin.platform.PlatformViewFactory
    public final PlatformView create(Context context, int viewId, Object obj) {
        switch (this.kind) {
            case 0:
                return new BarcodeScannerView(viewId, context, this.messenger, obj);
            default:
                return new CodecPlatformView(viewId, context, this.messenger, obj);
        }
    }
}
