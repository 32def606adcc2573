package androidx.work;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.action.ActionType;
import app.event.EventParams;

/**
 * An action: its type and the pack its handler reads.
 */
public final class v_2 {
    public final ActionType type;
    public final EventParams params;

    public v_2(ActionType type, EventParams params) {
        this.type = type;
        this.params = params;
    }

    public ActionType c() {
        return type;
    }

    /** The image at the URL, or null when it can't be had. */
    public static Bitmap b(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
