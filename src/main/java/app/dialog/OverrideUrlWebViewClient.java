/*
 * Keeps link navigation inside the same WebView by loading each requested URL there and returning
 * true, so no other app receives the link.
 */
package app.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class OverrideUrlWebViewClient extends WebViewClient {
    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
