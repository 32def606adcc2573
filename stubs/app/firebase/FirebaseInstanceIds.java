// Stand-in for Firebase's installation ids (Firebase can't be had here): the app installation's id is made
// once on the device and kept by its Firebase app.
package app.firebase;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseInstanceIds {
    private final FirebaseApp app;

    private FirebaseInstanceIds(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceIds getInstance(FirebaseApp app) {
        return new FirebaseInstanceIds(app);
    }

    public static FirebaseInstanceIds getInstance(Context context) {
        return getInstance(FirebaseApp.initializeApp(context));
    }

    public Task<String> getId() {
        return Tasks.forResult(app.stored("installation_id"));
    }
}
