/*
 * Holds the app's context in a static field; get returns null until something sets it.
 */
package app.util;

import android.content.Context;

/**
 * The app's context, which the SDK's start keeps.
 */
public final class AppContext {
    public static Context context;

    public static Context get() {
        return context;
    }
}
