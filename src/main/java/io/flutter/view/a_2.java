package io.flutter.view;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML text as API 24+ reads it.
 */
public final class a_2 {
    public static Spanned f(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
