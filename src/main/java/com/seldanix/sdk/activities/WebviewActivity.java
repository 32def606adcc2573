/*
 * Builds its web view in code, keeps the "data" extra in a field, and loads the intent's URL once
 * the bridge is in place.
 */
package com.seldanix.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.dialog.JsResultBridge;
import app.dialog.OverrideUrlWebViewClient;

/**
 * Shows the intent's "url" in a web view whose page sends its result through the "Android" JavaScript interface;
 * the intent's "data" extra goes with the result.
 */
public class WebviewActivity extends Activity {
    public String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getIntent().getStringExtra("data");
        WebView webView = new WebView(this);
        // Without JavaScript the page could not call the bridge at all.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OverrideUrlWebViewClient());
        // Added before loadUrl because an interface only shows up in pages loaded after it is
        // added.
        webView.addJavascriptInterface(new JsResultBridge(this, this), "Android");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
