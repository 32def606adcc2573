/*
 * Handles a user's response to a notification in three steps on the same params. First it cancels
 * the notification and may close system dialogs, then it runs any attached action, and last it
 * reports the response. Reporting notifies SeldaNix.listener, sends a broadcast restricted to this
 * package, and tracks an event with the message id, response action, button id, timestamp and
 * token fields. runTask catches nothing itself, so an exception in one step skips the later ones.
 * It returns SUCCESS whenever it completes.
 */
package com.seldanix.sdk.task.tasks;

import app.dialog.DialogButtonLoader;

import app.config.ConfigParser;

import app.event.EventParams;
import app.event.PayloadFactory;
import app.event.SdkException;

import app.action.ActionType;

import app.logging.LogExtras;
import app.logging.Logger;

import app.tracking.EventTracker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.seldanix.sdk.Constants;
import com.seldanix.sdk.NotificationButtonData;
import com.seldanix.sdk.NotificationData;
import com.seldanix.sdk.SeldaNix;
import com.seldanix.sdk.task.SeldaNixTask;
import com.seldanix.sdk.task.Result;

public class NotificationHandleTask implements SeldaNixTask {
    @Override
    public Result runTask(Context c, EventParams params) {
        cancelNotification(c, params);
        executeAction(c, params);
        sendUpstreamMessage(c, params);
        return Result.SUCCESS;
    }

    private void cancelNotification(Context c, EventParams params) {
        int id;

        try {
            // A missing value makes parseInt(null) throw NumberFormatException, so the method
            // returns early and skips the dialog close as well.
            id = Integer.parseInt(params.getString(Constants.decrypt(""), null));
        } catch (final NumberFormatException e) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) c.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case only the cancel is skipped.
        if (notificationManager != null) notificationManager.cancel(id);

        String action = params.getString(Constants.decrypt(""), "");
        // Every response action except one specific value also closes system dialogs; a missing
        // action defaults to "" and takes this path.
        if (!action.equals(Constants.decrypt(""))) {
            // When the close broadcast is reported as restricted, any failure in sending it is
            // swallowed; otherwise it is sent without a guard.
            if (DialogButtonLoader.isCloseSystemDialogsRestricted()) {
                try {
                    // setPackage limits delivery to this app's own receivers.
                    Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    it.setPackage(c.getPackageName());
                    c.sendBroadcast(it);
                } catch (Exception e) {
                }
            } else {
                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                it.setPackage(c.getPackageName());
                c.sendBroadcast(it);
            }
        }
    }

    private void executeAction(Context c, EventParams params) {
        // With a null default, a missing action bundle means no action runs.
        EventParams actionBundle = params.getParams(null, Constants.decrypt(""));
        if (actionBundle != null) {
            String action = actionBundle.getString(Constants.decrypt(""), null);
            if (action != null) {
                // lookup maps the action string to an ActionType; an unknown string is only
                // logged, while a known one is parsed from the bundle and executed with the
                // context.
                ActionType type = ActionType.lookup.get(action);
                if (type == null) {
                    Logger.error("Attempted to handle invalid Action Type: %s", action);
                } else {
                    type.handler.parse(actionBundle).execute(c);
                }
            }
        }
    }

    private void sendUpstreamMessage(Context c, EventParams params) {
        // A missing data bundle becomes an empty EventParams, so toJson and fromPack below always
        // get a non-null value.
        EventParams bundle = params.getParams(new EventParams(), "data");
        String messageId = params.getString(Constants.decrypt(""), "");
        String notificationResponseAction = params.getString(Constants.decrypt(""), "");
        EventParams buttonBundle = params.getParams(new EventParams(), Constants.decrypt(""));
        NotificationButtonData bData = NotificationButtonData.fromPack(buttonBundle);

        String id = "";
        try {
            // id becomes the last piece of the split message id; if splitting throws, the error is
            // logged and id stays empty, so no id extra is added to the broadcasts.
            String[] split = messageId.split("");
            if (split.length > 0) {
                id = split[split.length - 1];
            }
        } catch (Exception ex) {
            Logger.errorExtras("Could not set notification id", new LogExtras(
                    "Message ID", messageId,
                    "Cause", ex.getMessage()
            ));
        }

        // Stays null when getId throws NumberFormatException, and the button field is then left
        // out of the tracked event.
        Integer buttonId = null;
        try {
            buttonId = bData.getId();
        } catch (NumberFormatException e) {
        }

        // Click branch: the app listener is called and a click broadcast is sent.
        if (notificationResponseAction.equals(Constants.decrypt(""))) {
            Logger.infoExtras("Notification Clicked", new LogExtras(
                    "Message ID", messageId,
                    "Button Clicked", bData.toString(),
                    "NotificationContent", bundle.toJson().toString()
            ));

            Intent intent = new Intent();
            intent.setPackage(c.getPackageName());

            if (!id.isEmpty()) {
                intent.putExtra("", id);
            }
            // A button click needs an id other than -1 and a non-empty button bundle; anything
            // else is reported as a plain notification click.
            if (bData.getId() != -1 && !buttonBundle.isEmpty()) {
                SeldaNix.NotificationListener listener = SeldaNix.listener;
                if (listener != null) {
                    listener.onNotificationButtonClicked(NotificationData.fromPack(bundle), bData);
                }
                // The action is the package name plus a fixed suffix, so it is specific to this
                // app, and the extra carries the button id.
                intent.setAction(c.getPackageName() + Constants.decrypt(""));
                intent.putExtra(Constants.decrypt(""), bData.getId());
            } else {
                SeldaNix.NotificationListener listener = SeldaNix.listener;
                if (listener != null) {
                    listener.onNotificationClicked(NotificationData.fromPack(bundle));
                }
                intent.setAction(c.getPackageName() + Constants.decrypt(""));
            }

            c.sendBroadcast(intent);
        } else if (notificationResponseAction.equals(Constants.decrypt(""))) {
            // Dismiss branch: the listener gets onNotificationDismissed, and the broadcast also
            // carries the data bundle under "data".
            Logger.infoExtras("Notification Dismissed", new LogExtras(
                    "Message ID", messageId,
                    "NotificationContent", bundle.toJson().toString()
            ));

            SeldaNix.NotificationListener listener = SeldaNix.listener;
            if (listener != null) {
                listener.onNotificationDismissed(NotificationData.fromPack(bundle));
            }
            Intent intent = new Intent();
            intent.setPackage(c.getPackageName());

            if (!id.isEmpty()) {
                intent.putExtra("", id);
            }

            intent.setAction(c.getPackageName() + Constants.decrypt(""));
            intent.putExtra("data", bundle);
            c.sendBroadcast(intent);
        } else
            Logger.errorExtras("Invalid RESPONSE_ACTION on notification", new LogExtras(
                    "Message ID", messageId,
                    notificationResponseAction,
                    notificationResponseAction));

        PayloadFactory.create(15);

        // The event is built and tracked for every response action, including ones neither branch
        // above recognised.
        EventParams emb = new EventParams();
        emb.put(Constants.decrypt(""), messageId);
        emb.put(Constants.decrypt(""), notificationResponseAction);
        if (buttonId != null)
            emb.put(Constants.decrypt(""), String.valueOf(buttonId));
        emb.put(Constants.decrypt(""), String.valueOf(System.currentTimeMillis()));

        // The token starts at a fixed default, and an SdkException from ConfigParser keeps that
        // default.
        String token = Constants.decrypt("");
        try {
            token = ConfigParser.getToken(c);
        } catch (SdkException ex) {
        }
        // The token's value picks which token fields the event gets. One known value adds only a
        // fixed marker, the other is stored as is, and any other token gets a marker plus the
        // token itself.
        if (Constants.decrypt("").equals(token)) {
            emb.put(Constants.decrypt(""), Constants.decrypt(""));
        } else if (Constants.decrypt("").equals(token)) {
            emb.put(Constants.decrypt(""), token);
        } else {
            emb.put(Constants.decrypt(""), Constants.decrypt(""));
            emb.put(Constants.decrypt(""), token);
        }

        // Tracked through the shared EventTracker under a fixed event name.
        EventTracker et = EventTracker.getInstance(c);
        et.track(emb, Constants.decrypt(""));
    }
}
