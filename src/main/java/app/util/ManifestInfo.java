/*
 * Reads the FCM sender id from the app's manifest meta-data each time getInstance is called.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * What the app's manifest meta-data tells the SDK: the FCM sender id (com.seldanix.sdk.sender_id).
 */
public final class ManifestInfo {
    public final String senderId;

    private ManifestInfo(Bundle metaData) {
        // An app with no meta-data at all gets null, the same as one that is missing just this
        // key.
        senderId = metaData == null ? null : metaData.getString("com.seldanix.sdk.sender_id");
    }

    public static ManifestInfo getInstance(Context context) throws PackageManager.NameNotFoundException {
        // NameNotFoundException is passed on to the caller instead of becoming a null id.
        return new ManifestInfo(context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData);
    }
}
