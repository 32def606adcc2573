package ui;

import android.app.AlertDialog;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.dialog.PopupDialogTask;
import app.logging.Logger;
import app.logging.SharedExecutor;
import app.logging.StoredEvent;
import com.seldanix.sdk.network.upstream.UpstreamSender;
import core.CrashReporter;

/**
 * The SDK's small runnables, by kind: 12 sends a stored crash report to the DSN's server; 17 shows the popup's built
 * dialog (kept in the popup's b) and 18 the request-access dialog, on the UI thread.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public UiRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 12:
                sendEvent((CrashReporter) first, (StoredEvent) second);
                return;
            case 17:
                ((PopupDialogTask) first).activity.b = ((AlertDialog.Builder) second).show();
                return;
            case 18:
                ((AlertDialog.Builder) second).show();
                return;
            default:
        }
    }

    // A sent event leaves the queue; one that could not be sent stays there for CrashReporter.flushQueue.
    private static void sendEvent(CrashReporter reporter, StoredEvent event) {
        Uri dsn = (Uri) reporter.uri;
        try {
            URL url = new URL(reporter.baseUrl + "/api/" + dsn.getLastPathSegment() + "/store/");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (!reporter.verifySsl) {
                CrashReporter.disableSslValidation(connection);
            }
            connection.setRequestProperty("X-Sentry-Auth", CrashReporter.buildAuthHeader(dsn));
            int code = UpstreamSender.post(connection, event.json);
            if (code == HttpURLConnection.HTTP_OK) {
                SharedExecutor.executor.remove(event);
                return;
            }
            Logger.warn("CrashReporting: server answered " + code);
        } catch (IOException e) {
            Logger.warn("CrashReporting: sending the event failed", e);
        }
        SharedExecutor.executor.enqueue(event);
    }
}
