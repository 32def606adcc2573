/*
 * Holds string key-value pairs in a Bundle created on first use, and iterates over its keys.
 */
package app.logging;

import android.os.Bundle;

import java.util.Iterator;

public final class LogExtras implements Iterable<String> {

    public Bundle bundle;

    public LogExtras(String... strArr) {
        // Arguments alternate key and value. An odd count drops the last one: five arguments give
        // (5/2)*2 = 4 used, which is two pairs.
        for (int i = 0; i < (strArr.length / 2) * 2; i += 2) {
            String key = strArr[i];
            String value = strArr[i + 1];
            if (this.bundle == null) {
                this.bundle = new Bundle();
            }
            this.bundle.putString(key, value);
        }
    }

    @Override // java.lang.Iterable
    public final Iterator<String> iterator() {
        // Empty extras get an empty Bundle, so iterating never reads a null bundle.
        if (this.bundle == null) {
            this.bundle = new Bundle();
        }
        return this.bundle.keySet().iterator();
    }

    public LogExtras() {
    }
}
