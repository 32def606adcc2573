/*
 * Helpers that act as the host for tests: serverFor starts a LocalServer and writes its URL into
 * the app's manifest meta-data, resetJobs drops android-job's process-wide JobManager so the next
 * app builds its own, and runJob runs a pending job the way the platform's job service does.
 * runJob keeps the job off the main thread while pumping the main looper, because results the job
 * waits for arrive on that looper.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import server.LocalServer;

/** The host's part in the tests: the app's manifest meta-data, the platform's job service. */
public final class TestHost {

    /** A local server, named the SDK's server in the app's manifest meta-data. */
    public static LocalServer serverFor(Application app) throws Exception {
        LocalServer server = new LocalServer(0);
        Bundle metaData = new Bundle();
        metaData.putString("com.seldanix.sdk.server", server.url());
        // This replaces any meta-data bundle the package already had, so later meta-data reads see
        // only the server key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        return server;
    }

    /** android-job keeps one JobManager a process; each test's app gets its own. */
    public static void resetJobs() throws Exception {
        // Reflection depends on the private static field being named instance; setting it to null
        // makes the next JobManager creation start fresh.
        Field jobManager = JobManager.class.getDeclaredField("instance");
        jobManager.setAccessible(true);
        jobManager.set(null, null);
    }

    /** Runs a pending job as the platform does: off the main thread, whose looper meanwhile delivers task results. */
    public static Job.Result runJob(Application app, JobRequest request) throws Exception {
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), request.getJobId());
        Future<Job.Result> job = Executors.newSingleThreadExecutor()
                .submit(() -> common.executeJobRequest(common.getPendingRequest(true, true), null));
        // If the main looper were not idled here, a job waiting on main-thread task results would
        // never finish; the 10 ms sleep keeps the polling loop from spinning.
        while (!job.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A job that throws surfaces here wrapped in an ExecutionException.
        return job.get();
    }
}
