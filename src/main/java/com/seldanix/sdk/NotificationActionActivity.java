/*
 * A screenless activity that passes its launch intent to NotificationActionService.handle and
 * finishes at once.
 */
package com.seldanix.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Takes a notification's click from API 23 (its content intent starts an activity): runs NotificationHandleTask with the
 * intent's extras and closes.
 */
public class NotificationActionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationActionService.handle(this, getIntent());
        // Finishing straight away means the activity never shows anything of its own.
        finish();
    }
}
