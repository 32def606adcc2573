/*
 * Checks the task manager against the android-job scheduler and a local HTTP server from TestHost.
 * SDK initialization schedules periodic flush and broadcast jobs and a one-off crash-report job;
 * jobs are run through TestHost.runJob, and handleScheduledTask is also called directly by class
 * name. The flush test shows tracked events posted once to /upstream and kept while the server is
 * down, and the broadcast test shows the gap check against a stored timestamp. setUp clears jobs,
 * the logger singleton and the shared executor's queue so every test starts empty, and tearDown
 * stops the server.
 */
package com.seldanix.sdk.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.event.EventParams;
import app.logging.Logger;
import app.logging.ReporterHolder;
import app.logging.SentryEvent;
import app.logging.SharedExecutor;
import app.logging.StoredEvent;
import app.preference.PreferenceHelper;
import app.tracking.EventTracker;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.seldanix.sdk.Constants;
import com.seldanix.sdk.SeldaNix;
import com.seldanix.sdk.task.tasks.BroadcastTask;
import com.seldanix.sdk.task.tasks.FlushDBTask;
import com.seldanix.sdk.task.tasks.SentryReportTask;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.LocalServer;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    Application app;
    LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.resetJobs();
        Logger.instance = null;
        SharedExecutor.executor.events.clear();
        server = TestHost.serverFor(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fails unless exactly one request carries the tag, then returns that request.
     */
    static JobRequest only(String tag) {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        assertEquals(1, requests.size());
        return requests.iterator().next();
    }

    @Test
    public void startSchedulesTheTasksWithTheirOptionsAndJobsRunThem() throws Exception {
        SeldaNix.initialize(app);
        JobRequest flush = only(FlushDBTask.class.getName());
        assertTrue(flush.isPeriodic());
        // The interval is checked as a band of 24 to 30 hours (86,400,000 to 108,000,000 ms)
        // rather than one exact value.
        assertTrue(flush.getIntervalMs() >= 24 * 60 * 60 * 1000L && flush.getIntervalMs() <= 30 * 60 * 60 * 1000L);
        assertEquals(JobRequest.NetworkType.CONNECTED, flush.requiredNetworkType());
        JobRequest broadcast = only(BroadcastTask.class.getName());
        assertEquals(JobRequest.NetworkType.ANY, broadcast.requiredNetworkType());
        assertFalse(only(SentryReportTask.class.getName()).isPeriodic());

        TaskManager.getInstance(app).scheduleTask(FlushDBTask.class);
        // Scheduling again replaces the job under a new id instead of adding a second, since only
        // still finds a single request.
        assertNotEquals(flush.getJobId(), only(FlushDBTask.class.getName()).getJobId());
        TaskManager.getInstance(app).scheduler.cancel(app, FlushDBTask.class.getName());
        assertTrue(JobManager.instance().getAllJobRequestsForTag(FlushDBTask.class.getName()).isEmpty());

        assertEquals(Job.Result.SUCCESS, TestHost.runJob(app, broadcast));
        // The broadcast's string extra carries the app's package name.
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getStringExtra(""));

        // A queued crash report that can't be sent (no crash reporter started) makes the task ask again
        SharedExecutor.executor.enqueue(new StoredEvent(new SentryEvent()));
        ReporterHolder.client.context = null;
        assertEquals(Job.Result.RESCHEDULE, TestHost.runJob(app, only(SentryReportTask.class.getName())));
        // An unknown class name gives FAIL rather than an exception.
        assertEquals(Result.FAIL, TaskManager.getInstance(app).handleScheduledTask("no.such.Task"));
    }

    @Test
    public void flushSendsTrackedEventsAndKeepsThemWhileTheServerIsDown() throws Exception {
        TaskManager tasks = TaskManager.getInstance(app);
        EventParams params = new EventParams();
        params.put("k", "v");
        EventTracker.getInstance(app).track(params, "opened");
        EventTracker.getInstance(app).trackJson("shown", "{}");
        assertEquals(Result.SUCCESS, tasks.handleScheduledTask(FlushDBTask.class.getName()));
        // Both tracked events go out in one request.
        assertEquals(1, server.requests.size());
        assertEquals("/upstream", server.requests.get(0).path);
        JSONObject first = new JSONObject(server.requests.get(0).body).getJSONArray("events").getJSONObject(0);
        assertEquals("opened", first.getString("name"));
        assertEquals("{\"k\":\"v\"}", first.getString("data"));
        // The second flush finds nothing left to send, so the count stays at 1.
        tasks.handleScheduledTask(FlushDBTask.class.getName());
        assertEquals(1, server.requests.size());

        // The port is kept so the replacement server listens where the tracker already sends.
        int port = server.port();
        server.stop();
        EventTracker.getInstance(app).trackJson("later", "{}");
        // This flush fails against the stopped server and "later" stays queued.
        tasks.handleScheduledTask(FlushDBTask.class.getName());
        server = new LocalServer(port);
        tasks.handleScheduledTask(FlushDBTask.class.getName());
        // The new server's first request holds only "later": "opened" and "shown" left the queue
        // after the earlier successful flush.
        assertEquals(1, new JSONObject(server.requests.get(0).body).getJSONArray("events").length());
    }

    @Test
    public void broadcastGoesOutWhenNoneWasSentOrTheLastIsADayOld() {
        TaskManager tasks = TaskManager.getInstance(app);
        long now = System.currentTimeMillis();
        // A minute-old stamp blocks the broadcast and a 25-hour-old one lets it through, so two
        // runs give one broadcast.
        for (long lastSent : new long[] {now - 60_000L, now - 25 * 60 * 60 * 1000L}) {
            // Writes the last-sent time straight into the preferences under the key from
            // Constants.decrypt.
            PreferenceHelper.getInstance(app).preferences.edit().putLong(Constants.decrypt(""), lastSent).apply();
            tasks.handleScheduledTask(BroadcastTask.class.getName());
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
    }
}
