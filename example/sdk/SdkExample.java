package sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.tracking.EventTracker;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.seldanix.sdk.SeldaNix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/** Does the host app's part: points the SDK at a local server, starts it, and lets the scheduled jobs run. */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = new LocalServer(0);
        // The app's manifest meta-data: the SDK's server
        Bundle metaData = new Bundle();
        metaData.putString("com.seldanix.sdk.server", server.url());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        SeldaNix.initialize(app);
        EventTracker.getInstance(app).trackJson("app_opened", "{\"screen\":\"main\"}");

        // The platform's job service runs each pending job
        for (JobRequest request : JobManager.instance().getAllJobRequests()) {
            JobProxy.Common common = new JobProxy.Common(app, new JobCat("example"), request.getJobId());
            System.out.println("job " + request.getTag() + " -> " + common.executeJobRequest(common.getPendingRequest(true, true), null));
        }
        for (LocalServer.Request request : server.requests) {
            System.out.println("server got " + request.method + " " + request.path + " " + request.body);
        }
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            System.out.println("broadcast " + intent);
        }
        server.stop();
    }
}
