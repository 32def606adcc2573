/*
 * Posts one JSON message per call to the server's /upstream path and reduces the outcome to true
 * or false. attemptSend looks up the server in the manifest on every call, and post then does the
 * HTTP exchange. A missing server and any IOException are logged and give false.
 */
package com.seldanix.sdk.network.upstream;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.event.EventParams;
import app.logging.Logger;

/**
 * Sends upstream messages to the SDK's server, whose address the app's manifest meta-data
 * com.seldanix.sdk.server gives.
 */
public final class UpstreamSender {
    public final Context context;

    public UpstreamSender(Context context) {
        this.context = context;
    }

    /** Whether the server took the message. */
    public boolean attemptSend(EventParams message) {
        String server = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            server = metaData == null ? null : metaData.getString("com.seldanix.sdk.server");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (server == null) {
            Logger.warn("No SeldaNix server is set in the manifest");
            return false;
        }
        try {
            // Only code 200 counts; any other status, such as 201 or 204, gives false.
            return post((HttpURLConnection) new URL(server + "/upstream").openConnection(), message.toJson().toString())
                    == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Logger.warn("Sending upstream message failed", e);
            return false;
        }
    }

    /** POSTs the JSON on the connection (its other headers already set) and gives the server's response code. */
    public static int post(HttpURLConnection connection, String json) throws IOException {
        connection.setRequestMethod("POST");
        // Without this, getOutputStream throws ProtocolException and no body is sent.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The stream is closed before getResponseCode, which completes the request and reads the
        // reply.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        // Gives -1 if the reply is not valid HTTP.
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }
}
