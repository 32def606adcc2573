/*
 * Maps clicks in the request-access dialog to a code passed, with the activity, to
 * RequestAccessDialogActivity.a. Action 0 passes 1, action 1 passes 0, and any other action passes
 * -1. RequestAccessDialogTask uses 0 for the OK button, 1 for the cancel button and 2 for the
 * close icon.
 */
package app.dialog;

import android.view.View;

import com.seldanix.sdk.activities.RequestAccessDialogActivity;

public final class RequestAccessButtonListener implements View.OnClickListener {
    public final int action;
    public final RequestAccessDialogTask task;

    public RequestAccessButtonListener(RequestAccessDialogTask task, int action) {
        this.action = action;
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                RequestAccessDialogActivity.a(this.task.activity, 1);
                return;
            case 1:
                RequestAccessDialogActivity.a(this.task.activity, 0);
                return;
            default:
                RequestAccessDialogActivity.a(this.task.activity, -1);
        }
    }
}
