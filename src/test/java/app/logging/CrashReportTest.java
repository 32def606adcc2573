package app.logging;

import static org.junit.Assert.*;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import app.preference.PreferenceHelper;
import core.CrashReporter;
import core.EventStore;
import java.io.Serializable;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.LocalServer;
import tasks.TaskQueue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    Application app;
    LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Logger.instance = null;
        ExceptionCatcher.instance = null;
        SharedExecutor.executor.events.clear();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        server = new LocalServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    RuntimeException sdkCrash() {
        RuntimeException crash = new RuntimeException("boom");
        crash.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.seldanix.sdk.Y", "go", "Y.java", 7)});
        return crash;
    }

    @Test
    public void crashIsSentToTheDsnAndKeptWhileTheServerIsDown() throws Exception {
        String dsn = "http://pub:secret@localhost:" + server.port() + "/42";
        PreferenceHelper.getInstance(app).preferences.edit().putString("user_sentry_report_dsn", dsn).apply();
        Logger.initialize(app);
        JSONObject contexts = (JSONObject) ReporterHolder.client.contexts;
        assertEquals("Android", contexts.getJSONObject("os").getString("name"));
        assertEquals(app.getPackageName(), contexts.getJSONObject("package").getString("name"));
        assertTrue(contexts.getJSONObject("device").has("orientation"));

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), sdkCrash());
        await(() -> server.requests.size() == 1);
        LocalServer.Request request = server.requests.get(0);
        assertEquals("/api/42/store/", request.path);
        assertEquals("Sentry sentry_version=7,sentry_key=pub,sentry_secret=secret", request.auth);
        JSONObject event = new JSONObject(request.body);
        assertEquals("fatal", event.getString("level"));
        assertEquals("RuntimeException", event.getJSONObject("exception").getJSONArray("values").getJSONObject(0).getString("type"));
        assertTrue(event.getJSONObject("contexts").has("device"));

        // The sender has had its answer before the server goes down
        await(() -> ((java.util.concurrent.ThreadPoolExecutor) ReporterHolder.client.executor).getCompletedTaskCount() == 1);
        int port = server.port();
        server.stop();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), sdkCrash());
        await(() -> ((java.util.concurrent.ThreadPoolExecutor) ReporterHolder.client.executor).getCompletedTaskCount() == 2);
        assertEquals(1, SharedExecutor.executor.events.size());
        // The next process's queue holds the report, and its start sends it and forgets it in the file too
        assertEquals(SharedExecutor.executor.events.get(0).json, kept().get(0).json);
        SharedExecutor.executor.events.clear();
        server = new LocalServer(port);
        CrashReporter.init(app, dsn);
        await(() -> ((java.util.concurrent.ThreadPoolExecutor) ReporterHolder.client.executor).getCompletedTaskCount() == 1);
        assertEquals(1, server.requests.size());
        assertTrue(kept().isEmpty());

        // A FATAL record logged with arguments arrives with them
        Logger.getInstance().log(LogLevel.FATAL, null, "upload of %s failed", "a.txt");
        await(() -> server.requests.size() == 2);
        assertEquals("upload of a.txt failed", new JSONObject(server.requests.get(1).body).getString("message"));
    }

    List<StoredEvent> kept() {
        TaskQueue next = new TaskQueue(1);
        next.load(app);
        return next.events;
    }

    @Test
    public void dsnComesFromBase64ManifestMetaDataAndVerifySslIsRead() throws Exception {
        Bundle metaData = new Bundle();
        String dsn = "https://k:s@localhost:" + server.port() + "/7?verify_ssl=0";
        metaData.putString("com.seldanix.sdk.cr", Base64.encodeToString(dsn.getBytes(), 0));
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Logger.initialize(app);
        assertEquals(dsn, PreferenceHelper.getInstance(app).preferences.getString("user_sentry_report_manifest_dsn", null));
        assertEquals("https://localhost:" + server.port(), ReporterHolder.client.baseUrl);
        assertFalse(ReporterHolder.client.verifySsl);
        assertEquals("Sentry sentry_version=7,sentry_key=pub", CrashReporter.buildAuthHeader(Uri.parse("http://pub@localhost/1")));

        // The reporter hands a result to its event store on its executor
        List<Object> stored = new java.util.concurrent.CopyOnWriteArrayList<>();
        ReporterHolder.client.store = new EventStore() {
            public void store(int mode, Serializable payload) {
                stored.add(mode);
                stored.add(payload);
            }

            public void onCompressedAsset() {
            }
        };
        ReporterHolder.client.enqueue(3, "profile");
        await(() -> stored.equals(List.of(3, "profile")));
    }
}
