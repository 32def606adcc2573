// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Google's push service, which can't be had here):
// the service an app's push-message service extends; Firebase hands it each message that arrives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
