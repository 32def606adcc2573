/*
 * Handles a click on any popup dialog button built by PopupDialogTask. When the activity's c flag
 * is set, the text of input fields d and e is sent under labels f and g, with a timestamp, through
 * both EventSender and EventTracker. Then the activity finishes and the button's action, if any,
 * runs as a background ActionTask. Finally dialog b is dismissed if it is still showing and
 * PopupDialogActivity.h is cleared.
 */
package app.dialog;

import event.EventSender;
import app.push.config.ButtonConfig;
import app.tracking.EventTracker;
import app.event.EventParams;
import app.action.Action;
import tasks.ActionTask;

import android.content.Context;
import android.content.DialogInterface;

import com.seldanix.sdk.Constants;
import com.seldanix.sdk.activities.PopupDialogActivity;
import com.seldanix.sdk.task.TaskManager;

public final class PopupButtonListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final PopupDialogTask task;
    public final ButtonConfig button;

    public PopupButtonListener(PopupDialogTask task, Context context, ButtonConfig button) {
        this.task = task;
        this.context = context;
        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PopupDialogActivity activity = this.task.activity;
        String eventName;

        if (activity.c) {
            // When only one label was configured, only one field exists, and the missing one
            // counts as empty text rather than null.
            String firstInput = activity.d == null ? "" : activity.d.getText().toString();
            String secondInput = activity.e == null ? "" : activity.e.getText().toString();
            EventParams eventParams = new EventParams();
            eventParams.put(activity.f, firstInput);
            eventParams.put(activity.g, secondInput);
            eventParams.put(Constants.a(""), String.valueOf(System.currentTimeMillis()));

            eventName = Constants.a("");
            EventSender.send("", activity.params, null, eventParams, eventName);
            EventTracker.getInstance(activity.getApplicationContext()).trackEvent(eventParams, Constants.a(""));
        }

        Action whenAction = this.button.action;
        activity.finish();

        if (whenAction != null) {
            // The action is scheduled through TaskManager with this listener's own context rather
            // than the finishing activity; a null action schedules nothing.
            TaskManager.getInstance(this.context).asyncTask(new ActionTask(1, whenAction));
        }

        if (activity.b.isShowing()) {
            activity.b.dismiss();
        }

        // DialogCancelListener also clears h on the cancel path, so h ends false whether the popup
        // is closed by a button or by cancelling.
        PopupDialogActivity.h = false;
    }
}
