/*
 * Obtains an FCM token and registers it with the SDK backend, at most once per process because of
 * a static flag. It blocks on the Firebase installation id, then starts asynchronous requests for
 * the messaging token and installation id. Their listeners write into one-element arrays, which
 * are read after a fixed three-second sleep. A non-empty token stores the instance id and is
 * passed to EventTracker.register. An empty token, or any exception, returns RESCHEDULE so the
 * scheduler retries.
 */
package com.seldanix.sdk.task.tasks;

import app.preference.PreferenceHelper;

import app.event.EventParams;

import app.logging.LogExtras;
import app.logging.Logger;

import app.tracking.EventTracker;

import app.util.ManifestInfo;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.seldanix.sdk.InstanceManager;
import com.seldanix.sdk.SeldaNix;
import com.seldanix.sdk.task.SeldaNixTask;
import com.seldanix.sdk.task.Result;
import com.seldanix.sdk.task.options.DefaultOptions;
import com.seldanix.sdk.task.options.SingletonTask;

import java.util.concurrent.TimeUnit;

@DefaultOptions(persisted = true, replace = true, network = true)
@SingletonTask
public class FcmRegisterTask implements SeldaNixTask {
    /**
     * Static, so it resets only when the process restarts; once true, later runs skip straight to
     * SUCCESS.
     */
    static boolean fcmRegistrationPerformed;

    @Override
    public Result runTask(Context c, EventParams params) {
        try {
            if (!fcmRegistrationPerformed) {
                // Wait for the Firebase installation id
                String id = Tasks.await(FirebaseInstallations.getInstance(SeldaNix.getFirebaseApp(c)).getId());
                if (id == null) {
                    return Result.RESCHEDULE;
                }

                // One-element arrays let the anonymous listeners pass results back, since captured
                // locals must be effectively final.
                final String[] instanceId = {""};
                final String[] token = {""};
                // Uses the default FirebaseApp, unlike the await above, which uses
                // SeldaNix.getFirebaseApp.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> firebaseToken) {
                        if (firebaseToken.isSuccessful()) {
                            token[0] = firebaseToken.getResult();
                        } else {
                            Logger.error("Fetching FCM registration token failed", firebaseToken.getException());
                        }
                    }
                });

                FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> firebaseID) {
                        if (firebaseID.isSuccessful()) {
                            instanceId[0] = firebaseID.getResult();
                        } else {
                            Logger.error("Fetching FCM registration instanceId failed", firebaseID.getException());
                        }
                    }
                });


                // Completion listeners added without an executor run on the main thread. Results
                // that arrive after this fixed wait are not seen on this run, which leaves the
                // token "" and leads to a reschedule.
                TimeUnit.SECONDS.sleep(3);

                if (!token[0].isEmpty()) {
                    InstanceManager im = InstanceManager.getInstance(c);
                    // The instance id is stored even if its listener has not filled it, in which
                    // case it is "".
                    PreferenceHelper.getInstance(im.context).preferences.edit().putString("$instance_id", instanceId[0]).apply();
                    try {
                        // A failure to read the sender id is only logged; registration still
                        // continues.
                        String senderId = ManifestInfo.getInstance(c).senderId;
                        Logger.debug("senderId successfully retrieved from manifest and sharedPref");
                        Logger.infoExtras("Firebase Instance Id ready", new LogExtras(
                                "Instance ID", instanceId[0],
                                "Sender ID", senderId,
                                "Token", token[0]
                        ));

                    } catch (Exception e) {
                        Logger.error("Failed to get sender id", e);
                    }
                    Log.i("SeldaNix", "Firebase token obtained, starting seldanix registration");
                    EventTracker et = new EventTracker(c, 5);
                    et.register(token[0]);
                    // Set only after register returns, so an exception thrown by register leaves
                    // the flag false and the run reschedules.
                    fcmRegistrationPerformed = true;

                    return Result.SUCCESS;
                }

                Logger.info("Obtaining Firebase token failed, will reschedule to try again");
                Log.w("SeldaNix", "Obtaining Firebase token failed, rescheduling to try again");
                return Result.RESCHEDULE;
            }
        } catch (Exception e) {
            Logger.errorExtras("Registering FCM failed - " + e.getLocalizedMessage(), new LogExtras("Message", e.getMessage()));
            Log.e("SeldaNix", "Obtaining FCM token failed: " + e.getLocalizedMessage(), e);
            return Result.RESCHEDULE;
        }
        // Reached only when the flag was already true on entry.
        Logger.debug("Skipping FCM registration");
        return Result.SUCCESS;
    }
}
