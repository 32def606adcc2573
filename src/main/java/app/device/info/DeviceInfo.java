/*
 * Loads the stored installation id into a static field each time an instance is built.
 */
package app.device.info;

import android.content.Context;

import app.preference.PreferenceHelper;

/**
 * The device's id: the Firebase installation id that the FCM registration stored, once there is one.
 */
public final class DeviceInfo {
    /**
     * Static, and overwritten by every constructor call, so it stays null until both the id is
     * stored and the class is constructed again.
     */
    public static String deviceId;

    public DeviceInfo(Context context) {
        deviceId = PreferenceHelper.getInstance(context).preferences.getString("$instance_id", null);
    }
}
