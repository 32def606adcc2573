/*
 * Builds the map for one crash event. The constructor fills in a new id, the platform and a UTC
 * timestamp, and addException adds the exception chain with its stack frames.
 * SentryExceptionHandler adds further keys, and StoredEvent turns the map into a JSON string.
 */
package app.logging;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SentryEvent implements Serializable {
    public final HashMap<String, Object> data = new HashMap<>();
    /**
     * SimpleDateFormat is not thread-safe, hence the synchronized block in the constructor. The
     * static block sets UTC so timestamps do not depend on the device's time zone.
     */
    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    public SentryEvent() {
        // A UUID string with its four dashes removed leaves 32 hex characters.
        this.data.put("event_id", UUID.randomUUID().toString().replace("-", ""));
        this.data.put("platform", "java");
        synchronized (TIMESTAMP_FORMAT) {
            this.data.put("timestamp", TIMESTAMP_FORMAT.format(new Date(System.currentTimeMillis())));
        }
    }

    static {
        TIMESTAMP_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Leaves out function and filename when missing or empty, and lineno for native frames or
     * negative values. in_app is false for platform packages: "java.util.HashMap" gives false,
     * "app.logging.Logger" gives true.
     */
    public static JSONObject frameToJson(StackTraceElement stackTraceElement) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        String methodName = stackTraceElement.getMethodName();
        if (methodName != null && methodName.length() > 0) {
            jSONObject.put("function", methodName);
        }
        String fileName = stackTraceElement.getFileName();
        if (fileName != null && fileName.length() > 0) {
            jSONObject.put("filename", fileName);
        }
        int lineNumber = stackTraceElement.getLineNumber();
        if (!stackTraceElement.isNativeMethod() && lineNumber >= 0) {
            jSONObject.put("lineno", lineNumber);
        }
        String className = stackTraceElement.getClassName();
        jSONObject.put("module", className);
        jSONObject.put("in_app", !className.matches("^(java|android|com\\.android|com\\.google\\.android|dalvik\\.system)\\..*"));
        return jSONObject;
    }

    /**
     * Walks the cause chain and adds one entry per throwable, outermost first. A throwable whose
     * entry fails to build is logged and skipped, and the walk goes on to its cause.
     */
    public final void addException(Throwable th) {
        JSONArray jSONArray = new JSONArray();
        while (th != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("type", th.getClass().getSimpleName());
                jSONObject.put("value", th.getMessage());
                jSONObject.put("module", th.getClass().getPackage().getName());
                StackTraceElement[] stackTrace = th.getStackTrace();
                JSONObject stacktraceObject = new JSONObject();
                try {
                    JSONArray frames = new JSONArray();
                    // Reversed, so each trace's frames run from the oldest call to the throwing
                    // frame.
                    for (int length = stackTrace.length - 1; length >= 0; length--) {
                        frames.put(frameToJson(stackTrace[length]));
                    }
                    stacktraceObject.put("frames", frames);
                } catch (JSONException e) {
                    Logger.warn("CrashReporting: Error serializing stack frames", e);
                }
                jSONObject.put("stacktrace", stacktraceObject);
                jSONArray.put(jSONObject);
            } catch (JSONException e) {
                Logger.warn("CrashReporting: Failed to build sentry report for " + th, e);
            }
            th = th.getCause();
        }
        JSONObject exceptionObject = new JSONObject();
        try {
            exceptionObject.put("values", jSONArray);
            this.data.put("exception", exceptionObject);
        } catch (JSONException e) {
            Logger.warn("CrashReporting: Unable to attach exception to event " + jSONArray, e);
        }
    }
}
