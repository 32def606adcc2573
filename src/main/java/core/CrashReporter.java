/*
 * Collects crash events for a Sentry-style endpoint and decides whether each one is sent now or
 * held for later. init must run first: it keeps the application context, splits the DSN into a
 * base URL and a Uri, builds a ReportConfig, reads the verify_ssl flag, caches the os, device and
 * package contexts, creates the single sender thread pool, installs an uncaught-exception handler
 * and flushes events saved earlier. enrichEvent fills an event from that cached state and passes
 * it to sendEvent, which sends it when a connected network is seen and otherwise parks it in the
 * shared TaskQueue. Every static method works on the one instance held in ReporterHolder.client.
 */
package core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.logging.AllowAllHostnameVerifier;
import app.logging.Logger;
import app.logging.ReportConfig;
import app.logging.ReporterHolder;
import app.logging.SentryEvent;
import app.logging.SentryExceptionHandler;
import app.logging.SharedExecutor;
import app.logging.StoredEvent;
import app.logging.TrustAllManager;

import breadcrumb.BreadcrumbStore;

import tasks.TaskQueue;

import org.json.JSONException;
import org.json.JSONObject;

import ui.UiRunnable;

import threads.WorkerThreadFactory;

public final class CrashReporter {
    /**
     * Fields are typed Object and cast at each use; the trailing comments name the type each cast
     * expects, so storing anything else fails with ClassCastException at the next read.
     */
    public Object context;     // Context
    public Object config;  // ReportConfig
    public Object contexts;     // JSONObject
    public Object executor;     // Executor
    public boolean verifySsl;
    public Object breadcrumbs;        // BreadcrumbStore
    /**
     * Holds only scheme, host and optional port of the DSN, with no user info or path.
     */
    public String baseUrl;
    public Object uri;        // Uri
    public Object store;      // EventStore

    /**
     * Changes the event's own data map: release is set only when the event has none, while
     * contexts and breadcrumbs always overwrite what is there. contexts and config come from init,
     * and a null breadcrumbs field makes the toJson call throw.
     */
    public static void enrichEvent(SentryEvent event) {
        final CrashReporter instance = ReporterHolder.client;

        final HashMap<String, Object> sentryEvent = event.data;
        sentryEvent.put("contexts", instance.contexts);

        final ReportConfig config = (ReportConfig) instance.config;
        if (!sentryEvent.containsKey("release")) {
            sentryEvent.put("release", config.release);
        }
        // Breadcrumbs are serialized now, so crumbs recorded after this call are not part of this
        // event.
        sentryEvent.put("breadcrumbs", ((BreadcrumbStore) instance.breadcrumbs).toJson());
        final StoredEvent storedEvent = new StoredEvent(event);
        sendEvent(storedEvent);
    }

    /**
     * Without the ACCESS_NETWORK_STATE permission the network counts as unavailable, so every
     * event goes to the queue instead of the sender.
     */
    public static void sendEvent(StoredEvent storedEvent) {
        final CrashReporter instance = ReporterHolder.client;
        boolean networkAvailable = false;
        if (((Context) instance.context).getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, ((Context) instance.context).getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) ((Context) instance.context).getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active; null and not-connected
            // both count as offline.
            networkAvailable = networkInfo != null && networkInfo.isConnected();
        }
        // The sender pool discards tasks once its 50-slot queue is full, so an event handed over
        // here can still be dropped under load.
        if (networkAvailable) {
            ((ThreadPoolExecutor) instance.executor).execute(new UiRunnable(12, instance, storedEvent));
        } else {
            // Keep the event until a connection is available
            SharedExecutor.executor.enqueue(storedEvent);
        }
    }

    /**
     * Takes the key pair from the DSN user info: for an authority key:secret@host the result is
     * Sentry sentry_version=7,sentry_key=key,sentry_secret=secret, and for key@host the secret
     * part is left out.
     */
    public static String buildAuthHeader(Uri dsnUri) {
        final String authority = dsnUri.getAuthority();
        final String userInfo = authority.replace("@" + dsnUri.getHost(), "");
        final String[] keys = userInfo.split(":");
        final String userKey = keys[0];
        // Only the first two colon-separated parts are used; anything after a second colon is
        // ignored.
        final String userSecret = keys.length > 1 ? keys[1] : null;
        return "Sentry sentry_version=7," + ("sentry_key=" + userKey) + (userSecret != null ? ",sentry_secret=" + userSecret : "");
    }

    /**
     * Copies the queued events while holding the TaskQueue lock, then sends them after the lock is
     * released. Events are read here, not removed, and each passes through sendEvent again, which
     * queues it again while still offline.
     */
    public static void flushQueue() {
        final TaskQueue updater = SharedExecutor.executor;
        final ArrayList<StoredEvent> events = new ArrayList<StoredEvent>();
        synchronized (updater) {
            events.addAll(updater.events);
        }
        events.size();
        for (final StoredEvent event : events) {
            sendEvent(event);
        }
    }

    public static void disableSslValidation(HttpURLConnection connection) {
        try {
            if (connection instanceof HttpsURLConnection) {
                final HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                final TrustManager trustManager = new TrustAllManager();
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[] { trustManager }, null);
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                httpsConnection.setSSLSocketFactory(sslSocketFactory);
                httpsConnection.setHostnameVerifier(new AllowAllHostnameVerifier());
            }
        } catch (Exception ex) {
            Logger.warn("CrashReporting: Error bypassing SSL validation", ex);
        }
    }

    /**
     * Any failure is logged and the partly filled object is still returned, so callers always get
     * a non-null JSONObject.
     */
    public static JSONObject osContext() {
        JSONObject osContext = new JSONObject();
        try {
            osContext.put("type", "os");
            osContext.put("name", "Android");
            osContext.put("version", Build.VERSION.RELEASE);
            // The SDK level is stored as a string, so level 33 becomes "33".
            osContext.put("build", Integer.toString(Build.VERSION.SDK_INT));

            // kernel_version is added only when the os.version property is present and non-empty.
            final String kernelVersion = System.getProperty("os.version");
            if (kernelVersion != null && kernelVersion.length() > 0) {
                osContext.put("kernel_version", kernelVersion);
            }
        } catch (final Exception e) {
            Logger.warn("CrashReporting: Error reading OS context", e);
        }
        return osContext;
    }

    /**
     * family comes from Build.BRAND, model from Build.PRODUCT and model_id from Build.MODEL; an
     * exception at any step leaves the keys written so far and still returns the object.
     */
    public static JSONObject deviceContext(Context context) {
        JSONObject device = new JSONObject();
        try {
            device.put("family", Build.BRAND);
            device.put("model", Build.PRODUCT);
            device.put("model_id", Build.MODEL);

            final String archInfo = System.getProperty("os.arch");
            if (archInfo != null && archInfo.length() > 0) {
                device.put("arch", archInfo);
            }

            // Every orientation other than landscape, including an undefined one, is reported as
            // portrait.
            final String orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
            device.put("orientation", orientation);

            final Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
            if (windowService != null && (windowService instanceof WindowManager)) {
                final DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) windowService).getDefaultDisplay().getMetrics(metrics);
                // The larger side always comes first whatever the rotation, so a 1080 by 2400
                // portrait screen reports 2400x1080.
                final String resolution = Math.max(metrics.widthPixels, metrics.heightPixels) + "x" + Math.min(metrics.widthPixels, metrics.heightPixels);
                device.put("screen_resolution", resolution);
            }
        } catch (final Exception e) {
            Logger.warn("CrashReporting: Error reading device context", e);
        }

        return device;
    }

    /**
     * Only JSONException is caught, so a null reportConfig still throws to the caller; versionCode
     * is written as a string.
     */
    public static JSONObject packageContext(ReportConfig reportConfig) {
        JSONObject app = new JSONObject();
        try {
            app.put("type", "package");
            app.put("name", reportConfig.appPackage);
            app.put("version_name", reportConfig.release);
            app.put("version_code", Integer.toString(reportConfig.versionCode));
        } catch (final JSONException e) {
            Logger.warn("CrashReporting: Error reading package context", e);
        }
        return app;
    }

    /**
     * A missing asset yields null instead of an exception; when the FileNotFoundException message
     * mentions compressed, the store is told first. Other IOExceptions reach the caller.
     */
    public FileInputStream openAsset(final AssetManager assetManager, final String path) throws IOException {
        try {
            return assetManager.openFd(path).createInputStream();
        } catch (final FileNotFoundException e) {
            final String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                ((EventStore) store).onCompressedAsset();
            }
            return null;
        }
    }

    /**
     * Runs the mode and payload as a ResultTask on the executor created by init, so calling this
     * before init fails; with the discard policy a full queue drops the task without notice.
     */
    public void enqueue(final int mode, Serializable payload)
    {
        final ResultTask runnable = new ResultTask(mode, 0, this, payload);
        ((Executor) executor).execute(runnable);
    }

    // Public methods

    public static void init(Context context, final String dsn) {
        // Save context
        final CrashReporter instance = ReporterHolder.client;
        // The application context outlives any Activity that calls init, and every later method
        // casts this field back to Context.
        instance.context = context.getApplicationContext();

        // Parse dsn
        final Uri dsnUri = Uri.parse(dsn);
        final String port = dsnUri.getPort() >= 0 ? ":" + dsnUri.getPort() : "";
        instance.baseUrl = dsnUri.getScheme() + "://" + dsnUri.getHost() + port;
        instance.uri = dsnUri;

        // Read package info
        Context appContext = (Context) instance.context;
        // When package info cannot be read, ReportConfig.DEFAULT is used, so later casts of config
        // never see null.
        ReportConfig reportConfig;
        try {
            final PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            reportConfig = new ReportConfig(packageInfo.versionCode, packageInfo.packageName, packageInfo.versionName);
        } catch (Exception ex) {
            Logger.warn("CrashReporting: Error reading package context", ex);
            reportConfig = ReportConfig.DEFAULT;
        }
        instance.config = reportConfig;

        // verify_ssl check
        boolean verifySsl = true;
        try {
            final String sslFlag = Uri.parse(dsn).getQueryParameter("verify_ssl");
            // Only verify_ssl=0 turns verification off; a missing value keeps it on, and a
            // non-numeric value is logged and also keeps it on because parseInt throws before the
            // flag changes.
            if (sslFlag != null && Integer.parseInt(sslFlag) == 0) {
                verifySsl = false;
            }
        } catch (Exception ex) {
            Logger.warn("CrashReporting: Could not parse verify_ssl correctly", ex);
        }
        instance.verifySsl = verifySsl;

        // Cache Sentry contexts
        Context currentContext = (Context) instance.context;
        ReportConfig currentConfig = (ReportConfig) instance.config;
        // Contexts are built once here, so later changes such as rotation are not reflected in
        // events.
        JSONObject contextsJson = new JSONObject();
        try {
            contextsJson.put("os", osContext());
            contextsJson.put("device", deviceContext(currentContext));
            contextsJson.put("package", packageContext(currentConfig));
        } catch (JSONException e) {
            Logger.warn("CrashReporting: Failed to build device contexts", e);
        }
        instance.contexts = contextsJson;

        // Single sender thread; events beyond the queue capacity are dropped
        final WorkerThreadFactory threadFactory = new WorkerThreadFactory(2);
        final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(50);
        final ThreadPoolExecutor.DiscardPolicy policy = new ThreadPoolExecutor.DiscardPolicy();
        // Core size 0 and a maximum of 1 give at most one sender thread, started on demand and
        // ended after 60 idle seconds; up to 50 tasks wait in the queue and further ones are
        // discarded.
        instance.executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, queue, threadFactory, policy);

        // Install exception handler
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skips installing when a SentryExceptionHandler is already the default, so a second init
        // does not stack handlers; the previous handler is passed to the new one.
        if (!(previousHandler instanceof SentryExceptionHandler)) {
            final TaskQueue updateQueue = SharedExecutor.executor;
            Thread.setDefaultUncaughtExceptionHandler(
                new SentryExceptionHandler(previousHandler, updateQueue));
        }
        // Send all cached events in queue
        SharedExecutor.executor.load(appContext);
        // Must follow load, because flushQueue only sees events already held in the TaskQueue.
        flushQueue();
    }
}
