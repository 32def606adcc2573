package platformviews;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

/**
 * The platform view of BarcodeViewFactory's codec-built kind: a plain Android view.
 */
public final class CodecPlatformView implements PlatformView {
    public final View view;

    public CodecPlatformView(int viewId, Context context, BinaryMessenger binaryMessenger, Object obj) {
        this.view = new View(context);
    }

    @Override // io.flutter.plugin.platform.PlatformView
    public final View getView() {
        return this.view;
    }

    @Override // io.flutter.plugin.platform.PlatformView
    public final void dispose() {
    }
}
