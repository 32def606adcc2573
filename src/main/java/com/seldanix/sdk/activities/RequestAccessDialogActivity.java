/*
 * Copies the dialog's texts from the intent into fields and lets RequestAccessDialogTask build the
 * dialog on TaskManager's background thread; a reports the outcome to the activity that started
 * this one.
 */
package com.seldanix.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.dialog.RequestAccessDialogTask;

import com.seldanix.sdk.task.TaskManager;

/**
 * The request-access dialog, from its intent: c the content HTML, d the title, e the image URL, f / g the OK / cancel
 * texts. Its result (the "result" extra) is 1 for OK, 0 for cancel, -1 for closed.
 */
public class RequestAccessDialogActivity extends Activity {
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras leave these fields null.
        c = intent.getStringExtra("content");
        d = intent.getStringExtra("title");
        e = intent.getStringExtra("imageUrl");
        f = intent.getStringExtra("ok");
        g = intent.getStringExtra("cancel");
        TaskManager.getInstance(this).asyncTask(new RequestAccessDialogTask(this, this));
    }

    public static void a(RequestAccessDialogActivity activity, int result) {
        // The result code is always RESULT_OK, so the caller must read the "result" extra to tell
        // OK, cancel and closed apart.
        activity.setResult(RESULT_OK, new Intent().putExtra("result", result));
        activity.finish();
    }
}
