/*
 * Runs the SDK end to end under Robolectric against a local server. The test initializes the SDK
 * and tracks one event. It then runs every pending job, pass after pass, until a pass finds no new
 * job id. Finally it prints what the server received and which broadcasts were sent.
 */
package sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.tracking.EventTracker;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.seldanix.sdk.SeldaNix;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;
import testing.TestHost;

/** Does the host app's part: points the SDK at a local server, starts it, and lets the scheduled jobs run. */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's manifest meta-data names the SDK's server
        LocalServer server = TestHost.serverFor(app);

        SeldaNix.initialize(app);
        // The event stays in the SDK's events table until a flush sends it, so any flush job that
        // runs later will carry it.
        EventTracker.getInstance(app).trackJson("app_opened", "{\"screen\":\"main\"}");

        // The platform's job service runs each job once, the ones the jobs schedule too
        Set<Integer> ran = new HashSet<>();
        // Each pass reads all pending requests. A job that schedules another adds a request that
        // the next pass picks up. The ran set stops any id from running twice, so the loop ends
        // once a pass turns up no fresh id.
        for (boolean more = true; more; ) {
            more = false;
            for (JobRequest request : JobManager.instance().getAllJobRequests()) {
                if (ran.add(request.getJobId())) {
                    System.out.println("job " + request.getTag() + " -> " + TestHost.runJob(app, request));
                    more = true;
                }
            }
        }
        // Requests are printed in the order the server recorded them.
        for (LocalServer.Request request : server.requests) {
            System.out.println("server got " + request.method + " " + request.path + " " + request.body);
        }
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            System.out.println("broadcast " + intent);
        }
        // Stopped only after the job loop, so no job can reach a server that is already gone.
        server.stop();
    }
}
