/*
 * Handles a dialog button click according to the kind chosen at construction: kind 1 ends the
 * popup, and other kinds do nothing.
 */
package listeners;

import android.content.DialogInterface;

import app.dialog.PopupDialogTask;

import com.seldanix.sdk.activities.PopupDialogActivity;

/**
 * A dialog button's click, by kind: 1 closes the popup.
 */
public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PopupDialogTask task;

    public CloseDialogListener(int kind, PopupDialogTask task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 1:
                // Cleared before finish so that the open-popup flag set by
                // PopupDialogActivity.onCreate is false again.
                PopupDialogActivity.h = false;
                this.task.activity.finish();
                return;
            default:
        }
    }
}
