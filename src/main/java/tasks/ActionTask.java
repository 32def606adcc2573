package tasks;

import android.content.Context;

import app.action.Action;

import com.seldanix.sdk.task.SeldaNixAsyncTask;

/**
 * Work off the main thread, by kind: 1 runs a button's action.
 */
public final class ActionTask extends SeldaNixAsyncTask {
    public final int kind;
    public final Action action;

    public ActionTask(int kind, Action action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void run(Context context) {
        switch (this.kind) {
            case 1:
                action.type.handler.parse(action.params).execute(context);
                return;
            default:
        }
    }
}
