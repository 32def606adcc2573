/*
 * Collects the registration fields and copies them into a parameter pack under keys that match the
 * field names.
 */
package app.registration;

import app.event.EventParams;

/**
 * The registration message's device, app and SDK fields.
 */
public final class RegistrationData {
    public String deviceId;
    public String osVersion;
    public String model;
    public String manufacturer;
    public String token;
    public String appVersionName;
    public int appVersionCode;
    public String sdkVersionName;
    public int sdkVersionCode;
    public String savedSetting;

    public EventParams toParams() {
        EventParams params = new EventParams();
        params.put("deviceId", deviceId);
        params.put("osVersion", osVersion);
        params.put("model", model);
        params.put("manufacturer", manufacturer);
        params.put("token", token);
        params.put("appVersionName", appVersionName);
        // The version codes go in as boxed Integers, so toJson writes them as numbers. Unset
        // strings are stored as null entries, which getString reads as its default.
        params.put("appVersionCode", appVersionCode);
        params.put("sdkVersionName", sdkVersionName);
        params.put("sdkVersionCode", sdkVersionCode);
        params.put("savedSetting", savedSetting);
        return params;
    }
}
