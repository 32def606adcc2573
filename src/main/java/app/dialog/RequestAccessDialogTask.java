/*
 * Builds the request-access dialog from a custom layout filled with the activity's fields and
 * posts the builder to the UI thread. The text in c is rendered as HTML and d becomes the title. f
 * and g optionally relabel the OK and cancel buttons, and e is an optional image URL downloaded
 * here. Clicks on the OK, cancel and close views, and cancellation, all reach
 * RequestAccessDialogActivity.a through RequestAccessButtonListener and DialogCancelListener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.logging.LogExtras;
import app.logging.Logger;

import com.seldanix.sdk.R;
import com.seldanix.sdk.activities.RequestAccessDialogActivity;
import com.seldanix.sdk.task.SeldaNixAsyncTask;

import ui.UiRunnable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * activity supplies the content fields and the layout inflater, while parentActivity is the
 * context for the builder.
 */
public final class RequestAccessDialogTask extends
SeldaNixAsyncTask {
    public final RequestAccessDialogActivity activity;
    public final RequestAccessDialogActivity parentActivity;

    public RequestAccessDialogTask(
            RequestAccessDialogActivity activity,
            RequestAccessDialogActivity parentActivity) {
        super();
        this.activity = activity;
        this.parentActivity = parentActivity;
    }

    @Override
    public final void run(Context context) {
        AlertDialog.Builder builder = new
                AlertDialog.Builder(this.parentActivity);
        // Kind 1 sends cancellation to the request-access branch of DialogCancelListener, which
        // passes -1, the same code as the close icon.
        builder.setOnCancelListener(new
                DialogCancelListener(this, 1));
        RequestAccessDialogActivity activity = this.activity;
        View dialogView =
                activity.getLayoutInflater().inflate(
                        R.layout.seldanix_custom_dialog, null);
        TextView textView =
                (TextView) dialogView.findViewById(
                        R.id.seldanixDialogContentTv);
        // The movement method lets long content scroll inside the text view.
        textView.setMovementMethod(new
                ScrollingMovementMethod());
        // Null or empty content returns before anything is posted, so no dialog is produced in
        // that case.
        if (activity.c == null ||
                activity.c.isEmpty()) {
            return;
        }
        // The Html.fromHtml overload that takes flags exists from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(
                    Html.fromHtml(activity.c, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(
                    Html.fromHtml(activity.c));
        }
        ((TextView) dialogView.findViewById(
                R.id.seldanixDialogTitleTv)).setText(activity.d);
        Button button =
                (Button) dialogView.findViewById(
                        R.id.seldanixDialogOkBtn);
        button.setOnClickListener(new
                RequestAccessButtonListener(this, 0));
        // A null or empty label leaves the button text from the layout.
        if (activity.f != null &&
                !activity.f.isEmpty()) {
            button.setText(activity.f);
        }
        Button cancelButton =
                (Button) dialogView.findViewById(
                        R.id.seldanixDialogCancelBtn);
        cancelButton.setOnClickListener(new
                RequestAccessButtonListener(this,
                1));
        if (activity.g != null &&
                !activity.g.isEmpty()) {
            cancelButton.setText(activity.g);
        }
        Bitmap bitmap = null;
        if (activity.e != null &&
                !activity.e.isEmpty()) {
            String imageUrl = activity.e;
            // The image is fetched here, inside the background task, because Android forbids
            // network reads on the main thread.
            try {
                HttpURLConnection httpURLConnection =
                        (HttpURLConnection) new URL(
                                imageUrl).openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                bitmap = BitmapFactory.decodeStream(
                        httpURLConnection.getInputStream());
            } catch (IOException e) {
                Logger.warn(
                        "Downloading image failed",
                        new LogExtras("Url",
                                imageUrl));
            }
            // decodeStream returns null for data it cannot decode, so the image view is filled
            // only when the bitmap is usable.
            if (bitmap != null) {
                ((ImageView) dialogView.findViewById(
                        R.id.seldanixDialogIV)).setImageBitmap(bitmap);
            }
        }
        ((ImageView) dialogView.findViewById(
                R.id.seldanixCloseIV)).setOnClickListener(new
                RequestAccessButtonListener(this,
                2));
        builder.setView(dialogView);
        // A cancelable dialog can be dismissed with the back key, which reaches the
        // DialogCancelListener set above.
        builder.setCancelable(true);
        // The builder goes to a UiRunnable with code 18 through runOnUiThread, keeping dialog work
        // on the main thread.
        this.activity.runOnUiThread(new
                UiRunnable(18, this,
                builder));
    }
}
