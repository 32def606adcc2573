/*
 * API level 33 is Android 13 (Tiramisu), the first release isAtLeastT accepts.
 */
package localization;

import android.os.Build;

public final class BuildVersions {
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
