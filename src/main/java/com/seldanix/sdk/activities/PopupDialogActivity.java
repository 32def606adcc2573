/*
 * Reads the message pack from the intent, marks a popup as open, and hands the rest to
 * PopupDialogTask on TaskManager's single background thread.
 */
package com.seldanix.sdk.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import app.dialog.PopupDialogTask;
import app.event.EventParams;

import com.seldanix.sdk.task.TaskManager;

/**
 * A message's popup: params its pack (the intent's "params"), b the shown dialog, c whether it has input fields,
 * d / e the fields and f / g their labels; h whether a popup is open.
 */
public class PopupDialogActivity extends Activity {
    public static boolean h;
    public EventParams params;
    public AlertDialog b;
    public boolean c;
    public EditText d;
    public EditText e;
    public String f;
    public String g;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the intent has no "params" extra.
        params = (EventParams) getIntent().getSerializableExtra("params");
        // Set before the task is queued; CloseDialogListener kind 1 clears it again when the popup
        // closes.
        h = true;
        TaskManager.getInstance(this).asyncTask(new PopupDialogTask(this, this));
    }
}
