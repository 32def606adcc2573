/*
 * Handles cancellation of the dialogs built by PopupDialogTask and RequestAccessDialogTask, with
 * the kind given at construction choosing the branch. Kind 0 clears PopupDialogActivity.h and
 * finishes the popup activity. Any other kind passes the request-access activity and -1 to
 * RequestAccessDialogActivity.a.
 */
package app.dialog;

import android.content.DialogInterface;

import com.seldanix.sdk.activities.PopupDialogActivity;
import com.seldanix.sdk.activities.RequestAccessDialogActivity;
import com.seldanix.sdk.task.SeldaNixAsyncTask;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final SeldaNixAsyncTask task;

    public DialogCancelListener(SeldaNixAsyncTask task, int i) {
        this.kind = i;
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Each branch casts task to a specific class, so the kind must match the task that created
        // this listener: PopupDialogTask passes 0 and RequestAccessDialogTask passes 1.
        switch (this.kind) {
            case 0:
                PopupDialogActivity.h = false;
                ((PopupDialogTask) this.task).activity.finish();
                return;
            default:
                RequestAccessDialogActivity requestAccessDialogActivity =
                        ((RequestAccessDialogTask) this.task).activity;
                RequestAccessDialogActivity.a(requestAccessDialogActivity, -1);
        }
    }
}
