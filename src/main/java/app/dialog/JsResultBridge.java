/*
 * Exposes sendResult to page JavaScript in the webview activity and turns one result string into a
 * tracked event. The result's outer characters are stripped and an optional key/value pair is
 * parsed from it. The activity's data and the current time are added, and the parameters are
 * handed to EventTracker as JSON. The activity is then finished.
 */
package app.dialog;

import android.webkit.JavascriptInterface;

import app.event.EventParams;
import app.tracking.EventTracker;
import messages.MessageFormatter;
import app.logging.Logger;

import com.seldanix.sdk.Constants;
import com.seldanix.sdk.activities.WebviewActivity;

public final class JsResultBridge {
    public final WebviewActivity activity;
    public final WebviewActivity contextActivity;

    public JsResultBridge(WebviewActivity activity, WebviewActivity contextActivity) {
        this.activity = activity;
        this.contextActivity = contextActivity;
    }

    @JavascriptInterface
    public void sendResult(String result) {
        Logger.debug(MessageFormatter.format("", result));
        // Drops the first and last character of the result; a null result, or one shorter than two
        // characters, makes this line throw.
        String content = result.substring(1, result.length() - 1);

        EventParams params = new EventParams();
        if (content.contains("")) {
            String[] parts = content.split("");
            // Each part also loses its first and last character, so a part written as "k" in
            // quotes yields k; the split must produce at least two parts or parts[1] throws.
            String key = parts[0].substring(1, parts[0].length() - 1);
            String value = parts[1].substring(1, parts[1].length() - 1);
            params.put(key, value);
        }
        params.put(Constants.a(""), this.activity.data);
        params.put(Constants.a(""), String.valueOf(System.currentTimeMillis()));
        EventTracker.getInstance(this.contextActivity).trackJson(Constants.a(""), params.toJson().toString());
        // Finishing comes after tracking, so the webview screen closes only once its result has
        // been passed on.
        this.activity.finish();
    }
}
