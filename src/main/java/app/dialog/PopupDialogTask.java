/*
 * Builds the popup alert dialog from the popup activity's params in a background task and passes
 * the builder to the UI thread. Title, message and button list come from one set of keys, falling
 * back to a second set when neither title nor message is present. A non-empty modal title or
 * message overrides the plain one. Buttons are wired to PopupButtonListener and cancellation to
 * DialogCancelListener kind 0. Optional labelled text inputs are stored back on the activity so
 * the button listener can read them on click.
 */
package app.dialog;

import app.push.config.ButtonConfig;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldanix.sdk.Constants;
import com.seldanix.sdk.R;
import com.seldanix.sdk.activities.PopupDialogActivity;
import com.seldanix.sdk.task.SeldaNixAsyncTask;

import listeners.CloseDialogListener;
import app.dialog.DialogButtonLoader;
import data.DialogConfig;
import ui.UiRunnable;
import app.action.ActionType;

/**
 * activity supplies the params and receives the input state, while parentActivity is the context
 * used for the builder and for every created view.
 */
public final class PopupDialogTask extends
SeldaNixAsyncTask {
    public final PopupDialogActivity activity;
    public final PopupDialogActivity parentActivity;

    public PopupDialogTask(
            PopupDialogActivity activity,
            PopupDialogActivity parentActivity) {
        super();
        this.activity = activity;
        this.parentActivity = parentActivity;
    }

    @Override
    public final void run(Context context) {
        AlertDialog.Builder builder = new
                AlertDialog.Builder(this.parentActivity);
        PopupDialogActivity activity = this.activity;
        String title =
                activity.params.getString(
                        Constants.a(""), null);
        String message =
                activity.params.getString(
                        Constants.a(""), null);
        String modalTitle =
                activity.params.getString(
                        Constants.a(""), null);
        String modalMessage =
                activity.params.getString(
                        Constants.a(""), null);
        activity.params.getString(
                Constants.a(""), null);
        activity.params.getString(
                Constants.a(""), null);
        DialogConfig buttonsConfig =
                activity.params.getList(
                        Constants.a(""));
        // The second key set is read only when both title and message are null; if either is
        // present, every value, including the button list, comes from the first set.
        if (title == null &&
                message == null) {
            title =
                    activity.params.getString(
                            Constants.a(""), null);
            message =
                    activity.params.getString(
                            Constants.a(""), null);
            modalTitle =
                    activity.params.getString(
                            Constants.a(""), null);
            modalMessage =
                    activity.params.getString(
                            Constants.a(""), null);
            activity.params.getString(
                    Constants.a(""), null);
            activity.params.getString(
                    Constants.a(""), null);
            buttonsConfig =
                    activity.params.getList(
                            Constants.a(""));
        }
        // A null or empty modal value counts as absent; for example, a modalTitle of "Notice"
        // replaces whatever title was read, while a null one leaves that title in place.
        boolean noModalTitle =
                modalTitle == null ?
                        true :
                        modalTitle.isEmpty();
        boolean noModalMessage;
        if (modalMessage != null) {
            noModalMessage =
                    modalMessage.isEmpty();
        } else {
            noModalMessage =
                    true;
        }
        if (!noModalTitle) {
            title =
                    modalTitle;
        }
        builder.setTitle(title);
        if (!noModalMessage) {
            message =
                    modalMessage;
        }
        builder.setMessage(message);
        if (buttonsConfig != null) {
            int i = 0;
            // The first three non-dialog actions become the negative, positive and neutral buttons.
            for (ButtonConfig info :
                    DialogButtonLoader.loadButtons(activity.params, buttonsConfig)) {
                // DIALOG actions are skipped before i advances, so they take no button slot and do
                // not count toward the fallback close button.
                if (info.action.type ==
                        ActionType.DIALOG) {
                    continue;
                }
                PopupButtonListener listener =
                        new PopupButtonListener(
                                this,
                                context,
                                info);
                // Only i values 0, 1 and 2 attach a button; a fourth or later entry still gets a
                // listener built, but it is never attached, and i keeps counting past it.
                if (i != 0) {
                    if (i == 1) {
                        builder.setPositiveButton(
                                info.name, listener);
                    } else if (i == 2) {
                        builder.setNeutralButton(
                                info.name, listener);
                    }
                } else {
                    builder.setNegativeButton(
                            info.name, listener);
                }
                i++;
            }
            // If the loaded list was empty or held only DIALOG actions, i stays 0 and a plain
            // close button is added, so the dialog still has a button.
            if (i == 0) {
                builder.setNegativeButton(
                        R.string.seldanix_close_dialog, new
                                CloseDialogListener(1, this));
            }
        } else {
            builder.setNegativeButton(
                    R.string.seldanix_close_dialog, new
                            CloseDialogListener(1, this));
        }
        // Kind 0 makes DialogCancelListener cast this task as a PopupDialogTask.
        builder.setOnCancelListener(new
                DialogCancelListener(this, 0));
        PopupDialogActivity promptActivity = this.activity;
        // Both labels default to empty, and the isEmpty checks below treat an empty label as no
        // input field.
        promptActivity.f =
                promptActivity.params.getString(
                        Constants.a(""), "");
        this.activity.g =
                this.activity.params.getString(
                        Constants.a(""), "");
        PopupDialogActivity inputActivity = this.activity;
        // Setting c tells PopupButtonListener to collect and send the inputs on click. Each
        // non-empty label adds a centred TextView and an EditText, stored in d or e, so a field
        // exists only when its label does.
        if (!inputActivity.f.isEmpty() || !inputActivity.g.isEmpty()) {
            this.activity.c = true;
            LinearLayout linearLayout = new LinearLayout(this.parentActivity);
            // -2 by -2 is wrap_content in both directions, and orientation 1 is vertical, so each
            // label sits above its field.
            linearLayout.setLayoutParams(
                    new ActionBar.LayoutParams(
                            -2, -2));
            linearLayout.setOrientation(1);
            if (!this.activity.f.isEmpty()) {
                TextView textView = new TextView(this.parentActivity);
                textView.setText(this.activity.f);
                textView.setGravity(17);
                this.activity.d = new EditText(this.parentActivity);
                // -1 by -1 is match_parent, and gravity 17 centres the typed text.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,
                        -1);
                this.activity.d.setLayoutParams(layoutParams);
                this.activity.d.setGravity(17);
                linearLayout.addView(textView);
                linearLayout.addView(this.activity.d);
            }
            if (!this.activity.g.isEmpty()) {
                TextView secondTextView = new TextView(this.parentActivity);
                secondTextView.setText(this.activity.g);
                secondTextView.setGravity(17);
                this.activity.e = new EditText(this.parentActivity);
                LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(-1,
                        -1);
                this.activity.e.setLayoutParams(secondLayoutParams);
                this.activity.e.setGravity(17);
                linearLayout.addView(secondTextView);
                linearLayout.addView(this.activity.e);
            }
            builder.setView(linearLayout);
        }
        // Dialog creation belongs on the main thread, so the finished builder goes through
        // runOnUiThread to a UiRunnable with code 17.
        this.activity.runOnUiThread(new UiRunnable(17,
                this, builder));
    }
}
