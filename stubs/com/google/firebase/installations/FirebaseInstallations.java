// Stand-in for Firebase's installations (Firebase can't be had here): the app installation's id is made
// once on the device and kept by its Firebase app.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseInstallations {
    private final FirebaseApp app;

    private FirebaseInstallations(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstallations getInstance(FirebaseApp app) {
        return new FirebaseInstallations(app);
    }

    public static FirebaseInstallations getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public Task<String> getId() {
        // Completes at once with a stored UUID, not a registered installation id.
        return Tasks.forResult(app.stored("installation_id"));
    }
}
