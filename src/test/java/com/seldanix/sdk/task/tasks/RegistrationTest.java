/*
 * Covers FCM token registration and its sync to the server as two scheduled tasks that share the
 * preferences "$token", "$instance_id" and "$token_state". The tests show state 1 once FCM
 * registration has stored a token, 2 once the server has accepted it, 0 again when no token is
 * stored, and FAIL for state 3. setUp clears jobs, the logger and the FcmRegisterTask done flag,
 * starts a local server and initializes the SDK, which schedules both tasks.
 */
package com.seldanix.sdk.task.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.firebase.installations.FirebaseInstallations;
import app.logging.Logger;
import app.preference.PreferenceHelper;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.seldanix.sdk.SeldaNix;
import com.seldanix.sdk.task.Result;
import com.seldanix.sdk.task.TaskManager;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.LocalServer;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    Application app;
    LocalServer server;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.resetJobs();
        Logger.instance = null;
        // Static flag reset by hand; left set, FCM registration would be skipped in later tests.
        FcmRegisterTask.fcmRegistrationPerformed = false;
        server = TestHost.serverFor(app);
        SeldaNix.initialize(app);
        prefs = PreferenceHelper.getInstance(app).preferences;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    int state() {
        // Reads 0 when nothing has been stored yet.
        return prefs.getInt("$token_state", 0);
    }

    /**
     * Runs the single job scheduled under the task's class name, failing if there is not exactly
     * one.
     */
    Job.Result run(Class<?> task) throws Exception {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(task.getName());
        assertEquals(1, requests.size());
        return TestHost.runJob(app, requests.iterator().next());
    }

    @Test
    public void startRegistersTheFcmTokenWithTheServer() throws Exception {
        // Server registration runs before any token exists and still reports SUCCESS.
        assertEquals(Job.Result.SUCCESS, run(ServerRegisterTask.class));
        assertEquals(Job.Result.SUCCESS, run(FcmRegisterTask.class));
        assertEquals(FirebaseInstallations.getInstance().getId().getResult(), prefs.getString("$instance_id", null));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), prefs.getString("$token", null));
        assertEquals(1, state());

        // With state 1 the token is sent once and the state moves to 2, yet the job result is
        // RESCHEDULE.
        assertEquals(Job.Result.RESCHEDULE, run(ServerRegisterTask.class));
        assertEquals(1, server.requests.size());
        assertEquals("/upstream", server.requests.get(0).path);
        assertEquals(2, state());
        // Scheduling the singleton again replaces the job that android-job rescheduled under a new id
        TaskManager.getInstance(app).scheduleTask(ServerRegisterTask.class);
        assertEquals(Job.Result.SUCCESS, run(ServerRegisterTask.class));
        assertEquals(1, server.requests.size());

        // Once done, FCM registration is skipped: the token is not registered again
        TaskManager.getInstance(app).scheduleTask(FcmRegisterTask.class);
        assertEquals(Job.Result.SUCCESS, run(FcmRegisterTask.class));
        assertEquals(2, state());
    }

    @Test
    public void fcmRegistrationWithoutATokenIsRescheduled() throws Exception {
        // With no active network, FCM registration gets no token.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TaskManager.getInstance(app).scheduleTask(FcmRegisterTask.class);
        assertEquals(Job.Result.RESCHEDULE, run(FcmRegisterTask.class));
        // Neither the state nor "$token" is written when the token can't be had.
        assertEquals(0, state());
        assertNull(prefs.getString("$token", null));
    }

    @Test
    public void serverRegistrationStates() {
        TaskManager tasks = TaskManager.getInstance(app);
        String tag = ServerRegisterTask.class.getName();
        // A failed send keeps the token unsynced
        prefs.edit().putString("$token", "t").putInt("$token_state", 1).apply();
        server.stop();
        assertEquals(Result.RESCHEDULE, tasks.handleScheduledTask(tag));
        assertEquals(1, state());
        // No token: back to state 0
        prefs.edit().remove("$token").apply();
        assertEquals(Result.RESCHEDULE, tasks.handleScheduledTask(tag));
        assertEquals(0, state());
        prefs.edit().putInt("$token_state", 3).apply();
        // State 3 is not retried: the result is FAIL.
        assertEquals(Result.FAIL, tasks.handleScheduledTask(tag));
    }
}
