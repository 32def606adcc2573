/*
 * Turns an incoming push message into a posted system notification and passes its contents on to
 * the app. onMessageReceived filters the message by type, first-run flag and minimum version, and
 * uses a stored preference plus the config's flags to decide whether to display it. It then calls
 * showNotification, starts a service carrying the message as JSON, and notifies a registered
 * listener. showNotification records the message id in a local SQLite table so that repeats can be
 * dropped. It assembles the notification through Notification.Builder (channel, tap and delete
 * intents, content, style, icons, lights, buttons, sound, priority), posts it, and reports a
 * publish status. Image downloads run synchronously inside showNotification on the calling thread.
 */
package app.push.notify;

import network.ConnectivityChecker;

import app.dialog.DialogButtonLoader;
import storage.MessageDatabase;
import app.preference.PreferenceHelper;
import channel.ChannelHelper;
import app.event.EventParams;
import payload.NotificationIntentFactory;
import app.event.PayloadFactory;

import app.logging.LogExtras;
import app.logging.Logger;
import app.push.config.BaseConfig;
import app.push.config.Message;
import app.push.config.MessageType;
import app.push.config.NotificationConfig;
import app.push.config.ButtonConfig;

import event.EventSender;
import text.StringUtils;
import collector.CellCollector;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import com.seldanix.sdk.Constants;
import com.seldanix.sdk.NotificationButtonData;
import com.seldanix.sdk.NotificationData;
import com.seldanix.sdk.SeldaNix;
import com.seldanix.sdk.task.NotificationBuildTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks notification configuration in {@link NotificationConfig} and build a {@link Notification}
 * according to configuration.
 */

public final class NotificationHandler implements CellCollector {
    /**
     * Final and set once by the constructor; used for the database, resources, system services and
     * every intent built below.
     */
    public final Context context;
    public MediaPlayer mediaPlayer;

    public NotificationHandler(final Context context) {
        this.context = context;
    }

    /**
     * Builds and posts one notification for the config. It returns early only for a repeated
     * message id, and otherwise always ends by sending a publish status. Download and icon lookup
     * failures are logged or fall back to defaults, so they never stop the notification from being
     * posted.
     */
    public final void showNotification(NotificationConfig notificationConfig) {
        Context context = this.context;
        MessageDatabase db = MessageDatabase.getInstance(context);
        // The shared database is opened here, before both hasMessage calls and the insert that
        // follow.
        db.open();
        boolean messageExists = db.hasMessage(notificationConfig.messageId);
        // A message id already stored is dropped only when minVersion is 0 or less and allowRepeat
        // is false. For example, minVersion 0 with allowRepeat false is ignored, while minVersion
        // 2 is shown again even though the id exists.
        if (messageExists) {
            if (notificationConfig.minVersion <= 0 && !notificationConfig.allowRepeat) {
                Logger.debug("Ignoring duplicate notification with MessageID = " + notificationConfig.messageId);
                return;
            }
        } else {
            // An unseen id is stored with the notification type code, the day as yyyy-MM-dd and
            // epoch milliseconds. The stored id is what the duplicate check above finds next time.
            String messageId = notificationConfig.messageId;
            int messageType = MessageType.NOTIFICATION.code;
            String createDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
            long createTime = new Date().getTime();
            if (!db.hasMessage(messageId)) {
                ContentValues values = new ContentValues();
                values.put("gcm_msg_id", messageId);
                values.put("msg_type", Integer.valueOf(messageType));
                values.put("msg_create_date", createDate);
                values.put("msg_create_time", Long.valueOf(createTime));
                try {
                    // insertOrThrow either returns the row id or throws. A failure is only logged
                    // and the method goes on, so the notification is still shown, but a later copy
                    // of the same id will not be recognised as a duplicate.
                    if (db.database.insertOrThrow("_upstream_n_notif_table", null, values) == -1L) {
                        Logger.debug("Inserting notification messageId to android sqlite DB failed.");
                    }
                } catch (SQLException e) {
                    Logger.error("Error when inserting notification messageId to android sqlite DB: " + e.getMessage(), e);
                }
            }
        }
        // A random id is used for both the intent factory and NotificationManager.notify. Each
        // call therefore posts a separate notification instead of replacing an earlier one, unless
        // two random ints happen to collide.
        int notificationId = PayloadFactory.random.nextInt();
        final NotificationIntentFactory notificationIntentFactory = new NotificationIntentFactory(
                context, notificationConfig, notificationId);

        Notification.Builder builder = new Notification.Builder(context);

        // Channels exist only from API 26 on, so older devices skip this block entirely. An
        // explicit channelId always wins. Otherwise one of four channels is picked from hasSound
        // and ledColor, and the same id is created through the factory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationConfig.channelId != null && !notificationConfig.channelId.isEmpty()) {
                ChannelHelper.setChannel(builder, notificationConfig.channelId);
            } else {
                // When there is a LED color, its decimal value is appended to the channel id. For
                // example, ledColor 255 with sound gives the silent prefix followed by "255", so
                // every distinct color gets its own channel with that light.
                if (notificationConfig.hasSound() && notificationConfig.ledColor != 0) {
                    ChannelHelper.setChannel(builder, "__seldanix_notif_silent_channel_id" + notificationConfig.ledColor);
                    notificationIntentFactory.createChannel(
                            notificationConfig.ledColor,
                            "__seldanix_notif_silent_channel_id" + notificationConfig.ledColor,
                            "Alternative Channel",
                            true);
                } else if (notificationConfig.hasSound() && notificationConfig.ledColor == 0) {
                    // Sound with no LED color uses the plain silent channel id, and the factory is
                    // told the color is 0.
                    ChannelHelper.setSilentChannel(builder);
                    notificationIntentFactory.createChannel(0, "__seldanix_notif_silent_channel_id", "Alternative Channel", true);
                } else if (!notificationConfig.hasSound() && notificationConfig.ledColor != 0) {
                    // Without sound the channel ids and names come from Constants.a, and the last
                    // createChannel argument is false rather than true.
                    ChannelHelper.setChannel(builder, Constants.a("") + notificationConfig.ledColor);
                    notificationIntentFactory.createChannel(
                            notificationConfig.ledColor,
                            Constants.a("") + notificationConfig.ledColor,
                            Constants.a(""),
                            false);
                } else if (!notificationConfig.hasSound() && notificationConfig.ledColor == 0) {
                    ChannelHelper.setChannel(builder, Constants.a(""));
                    notificationIntentFactory.createChannel(0, Constants.a(""), Constants.a(""), false);
                }
            }
        }

        PendingIntent contentPendingIntent;
        PendingIntent delPendingInt;

        // FLAG_UPDATE_CURRENT lets a PendingIntent with the same request code and intent take the
        // new extras. Because every request code below is a fresh random int, each notification's
        // intents normally stay distinct.
        int flag2 = PendingIntent.FLAG_UPDATE_CURRENT;

        // Where immutable PendingIntents are supported, a tap opens the content intent through a
        // TaskStackBuilder with its parent stack. The delete intent is then a service intent
        // flagged only immutable. Otherwise both go to a service with flag2.
        if (DialogButtonLoader.isImmutableSupported()) {
            flag2 = flag2 | PendingIntent.FLAG_IMMUTABLE;

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            Intent contentIntent = notificationIntentFactory.getContentIntent(notificationConfig.action, null);
            stackBuilder.addNextIntentWithParentStack(contentIntent);
            contentPendingIntent = stackBuilder.getPendingIntent(PayloadFactory.random.nextInt(), flag2);

            Intent deleteintent = notificationIntentFactory.getDeleteIntent();
            delPendingInt = PendingIntent.getService(context, PayloadFactory.random.nextInt(), deleteintent, PendingIntent.FLAG_IMMUTABLE);

        } else {
            contentPendingIntent = PendingIntent.getService(context, PayloadFactory.random.nextInt(), notificationIntentFactory.getContentIntent(notificationConfig.action, null), flag2);
            delPendingInt = PendingIntent.getService(context, PayloadFactory.random.nextInt(), notificationIntentFactory.getDeleteIntent(), flag2);
        }

        builder.setContentIntent(contentPendingIntent);
        builder.setDeleteIntent(delPendingInt);

        // A background URL switches to a custom RemoteViews layout. The image is fetched
        // synchronously, and on an IOException the layout is still used, just without the bitmap.
        // In this branch no content title or text is set on the builder.
        if (notificationConfig.backgroundUrl != null && !notificationConfig.backgroundUrl.isEmpty()) {
            final RemoteViews customContent = new RemoteViews(context.getPackageName(),
                    com.seldanix.sdk.R.layout.seldanix_custom_notification);
            Bitmap remote_picture = null;

            String image = notificationConfig.backgroundUrl;

            URL url = null;
            try {
                url = new URL(image);
                HttpURLConnection connection;
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input;
                input = connection.getInputStream();
                remote_picture = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                // Catch the download exception
                Logger.warnExtras("Downloading image failed", new LogExtras("Url", image));
            }

            if (remote_picture != null) {
                customContent.setImageViewBitmap(com.seldanix.sdk.R.id.seldanix_notif_bkgrnd_image, remote_picture);
            }
            builder.setContent(customContent);
        } else {
            // Without a background URL, titleKey becomes the title and titleDefault the text line.
            builder.setContentTitle(notificationConfig.titleKey);
            builder.setContentText(notificationConfig.titleDefault);
        }

        // A ticker is only set when it is non-empty.
        if (notificationConfig.ticker != null && !notificationConfig.ticker.isEmpty()) {
            builder.setTicker(notificationConfig.ticker);
        }

        // Style selection works like this: an imageUrl gives BigPictureStyle. Otherwise a
        // non-empty bodyKey or bodyText gives BigTextStyle. Otherwise no style is set and the
        // notification keeps only its collapsed content.
        Notification.Style style = null;
        if (notificationConfig.imageUrl != null && !notificationConfig.imageUrl.isEmpty()) {
            Notification.BigPictureStyle bigPictureStyle;
            bigPictureStyle = new Notification.BigPictureStyle();

            if (notificationConfig.bodyKey != null && !notificationConfig.bodyKey.isEmpty()) {
                bigPictureStyle.setBigContentTitle(notificationConfig.bodyKey);
            }
            if (notificationConfig.footer != null && !notificationConfig.footer.isEmpty()) {
                bigPictureStyle.setSummaryText(notificationConfig.footer);
            }
            // loadBitmap turns IOException into null, and a null bitmap is skipped. A
            // SecurityException is thrown through loadBitmap and caught here, so a failed icon
            // only drops the large icon of the expanded view.
            if (notificationConfig.bigIconUrl != null && !notificationConfig
                    .bigIconUrl.isEmpty()) {
                try {
                    Bitmap bitmap = loadBitmap(notificationConfig.bigIconUrl);
                    if (bitmap != null) {
                        bigPictureStyle.bigLargeIcon(bitmap);
                    }
                } catch (SecurityException e) {
                    Log.w("SeldaNix", "Could not download icon, probably due to missing INTERNET permission", e);
                }
            }
            if (notificationConfig.imageUrl != null && !notificationConfig
                    .imageUrl.isEmpty()) {
                try {
                    // The big picture is loaded the same way. If it fails, the BigPictureStyle is
                    // still applied, with only the title and summary that were set.
                    Bitmap bitmap = loadBitmap(notificationConfig.imageUrl);
                    if (bitmap != null) {
                        bigPictureStyle.bigPicture(bitmap);
                    }
                } catch (SecurityException e) {
                    Log.w("SeldaNix", "Could not download image, probably due to missing INTERNET permission", e);
                }
            }
            style = bigPictureStyle;
        } else {
            if ((notificationConfig.bodyKey != null && !notificationConfig.bodyKey
                    .isEmpty()) || (notificationConfig.bodyText != null && !notificationConfig
                    .bodyText.isEmpty())) {
                Notification.BigTextStyle bigTextStyle;
                bigTextStyle = new Notification.BigTextStyle();

                // In BigTextStyle a missing bodyKey falls back to titleKey and a missing bodyText
                // to titleDefault. So with only bodyText present, the expanded view shows titleKey
                // above bodyText.
                if (notificationConfig.bodyKey != null && !notificationConfig
                        .bodyKey.isEmpty()) {
                    bigTextStyle.setBigContentTitle(notificationConfig.bodyKey);
                } else {
                    bigTextStyle.setBigContentTitle(notificationConfig.titleKey);
                }
                if (notificationConfig.bodyText != null && !notificationConfig
                        .bodyText.isEmpty()) {
                    bigTextStyle.bigText(notificationConfig.bodyText);
                } else {
                    bigTextStyle.bigText(notificationConfig.titleDefault);
                }
                if (notificationConfig.footer != null && !notificationConfig
                        .footer.isEmpty()) {
                    bigTextStyle.setSummaryText(notificationConfig.footer);
                }
                style = bigTextStyle;
            }
        }

        if (style != null) {
            builder.setStyle(style);
        }

        // Computed before the small icon is chosen; the large icon itself is downloaded further
        // down.
        boolean hasLargeIcon = notificationConfig.iconUrl != null && !notificationConfig.iconUrl.isEmpty();
        // Every path sets exactly one small icon. sdkIcon takes the bundled drawable. A named
        // smallIcon is looked up after replacing '-' and ' ' with '_' (for example, "bell-ring
        // icon" becomes "bell_ring_icon"). getIdentifier returns 0 when nothing matches, which
        // falls back to the bundled drawable.
        if (notificationConfig.sdkIcon)
            builder.setSmallIcon(com.seldanix.sdk.R.drawable.ic_seldanix);
        else {
            if (notificationConfig.smallIcon != null && !notificationConfig
                    .smallIcon.isEmpty()) {
                String identifier = "" + notificationConfig.smallIcon;
                final int smallIconId = context.getResources().getIdentifier(
                        identifier.replaceAll("[- ]", "_"), "drawable",
                        context.getPackageName());
                if (smallIconId > 0)
                    builder.setSmallIcon(smallIconId);
                else
                    builder.setSmallIcon(com.seldanix.sdk.R.drawable.ic_seldanix);
            } else {
                // With no icon name, the app's own ic_silhouette drawable is tried first, then the
                // application's icon.
                final int smallIconId = context.getResources().getIdentifier(
                        "ic_silhouette", "drawable",
                        context.getPackageName());
                if (smallIconId > 0) {
                    builder.setSmallIcon(smallIconId);
                } else {
                    builder.setSmallIcon(context.getApplicationInfo().icon);
                }
            }
        }

        // The large icon is downloaded synchronously in the same way as the background image. An
        // IOException leaves no large icon, and a SecurityException from opening the connection is
        // caught by the outer try.
        if (hasLargeIcon) {
            try {
                String image = notificationConfig.iconUrl;
                Bitmap remote_picture = null;
                URL url = null;
                try {
                    url = new URL(image);
                    HttpURLConnection connection;
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input;
                    input = connection.getInputStream();
                    remote_picture = BitmapFactory.decodeStream(input);
                } catch (IOException e) {
                    // Catch the download exception
                    Logger.warnExtras("Downloading image failed", new LogExtras("Url", image));
                }
                if (remote_picture != null) {

                    builder.setLargeIcon(remote_picture);
                }
            } catch (SecurityException e) {
                Log.w("SeldaNix", "Could not retrieve icon, probably due to missing INTERNET permission", e);
            }
        }

        // A ledColor of 0 means no lights, which matches the channel selection above; the on and
        // off durations are used only with a color.
        if (notificationConfig.ledColor != 0) {
            builder.setLights(notificationConfig.ledColor, notificationConfig.ledOnMs, notificationConfig.ledOffMs);
        }

        // Each button gets a drawable found by name with the same '-'/' ' to '_' rule, falling
        // back to the app's ic_empty. The id stays 0 if neither exists.
        if (notificationConfig.buttons != null) {
            for (ButtonConfig button : notificationConfig.buttons) {

                int imageIcon = 0;
                String icId = button.icon;
                if (icId == null) {
                    imageIcon = 0;
                } else {
                    String canonicalName = "" + icId;
                    imageIcon = context.getResources().getIdentifier(
                            canonicalName.replaceAll("[- ]", "_"), "drawable",
                            context.getPackageName());
                }

                if (imageIcon == 0) {
                    imageIcon = context.getResources().getIdentifier(
                            "ic_empty", "drawable", context.getPackageName());
                }
                PendingIntent intent;
                int resultcode =  0;

                // A button's intent carries button.toPack() as extra data for the content intent.
                // This lets the receiver tell which action was pressed, while the tap on the body
                // passes null.
                if (DialogButtonLoader.isImmutableSupported()) {
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    Intent contentIntent = notificationIntentFactory.getContentIntent(button.action, button.toPack());
                    stackBuilder.addNextIntentWithParentStack(contentIntent);
                    intent = stackBuilder.getPendingIntent(PayloadFactory.random.nextInt(), PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);

                } else {
                    // On the older path the button PendingIntent is created with flags 0, unlike
                    // the body intent, which uses flag2.
                    intent = PendingIntent.getService(context, PayloadFactory.random.nextInt(), notificationIntentFactory.getContentIntent(button.action, button.toPack()), resultcode);
                }
                builder.addAction(imageIcon, button.name, intent);
            }
        }

        // The default notification sound is set only when the config names no sound of its own; a
        // named sound is handled by NotificationSoundTask below.
        if (!StringUtils.isNotEmpty(notificationConfig.sound)) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }

        builder.setOngoing(notificationConfig.ongoing);
        // The four known priorities map to themselves, and any other value becomes PRIORITY_MAX.
        // For example, PRIORITY_MAX (2) or an out-of-range 7 both end up as MAX.
        switch (notificationConfig.priority) {
            case Notification.PRIORITY_DEFAULT:
                builder.setPriority(Notification.PRIORITY_DEFAULT);
                break;
            case Notification.PRIORITY_HIGH:
                builder.setPriority(Notification.PRIORITY_HIGH);
                break;
            case Notification.PRIORITY_LOW:
                builder.setPriority(Notification.PRIORITY_LOW);
                break;
            case Notification.PRIORITY_MIN:
                builder.setPriority(Notification.PRIORITY_MIN);
                break;
            default:
                builder.setPriority(Notification.PRIORITY_MAX);
                break;
        }

        // Built only after every builder setting, so nothing applied after this point reaches the
        // notification.
        final Notification notification = builder.build();
        // With a named sound, the sound, id and built notification are handed to the task instead
        // of calling notify here. Without one, the notification is posted at once under
        // notificationId.
        if (StringUtils.isNotEmpty(notificationConfig.sound)) {
            NotificationSoundTask backgroundTask = new NotificationSoundTask(this);
            backgroundTask.execute(notificationConfig.sound, notificationId, notification);
        } else {
            final NotificationManager mgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.notify(notificationId, notification);
        }
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
        // ON_AFTER_RELEASE keeps it lit for a short while after the immediate release. Together
        // they briefly light the screen without holding the lock.
        if (notificationConfig.wake) {
            // Briefly turn the screen on
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "com.seldanix.sdk.WAKE_LOCK");
            wakeLock.acquire();
            wakeLock.release();
        }
        // Status 1 is sent when a connection is available and 4 when it is not. onMessageReceived
        // sends 3 when display is suppressed because the app is open.
        if (new ConnectivityChecker(context).isConnected())
            NotificationBuildTask.sendNotifPublishStatus(context, notificationConfig.messageId, 1);
        else
            NotificationBuildTask.sendNotifPublishStatus(context, notificationConfig.messageId, 4);
    }

    /**
     * Handles only notification-typed messages: it filters them, shows or suppresses them, then
     * always starts the custom message service and informs the listener, whether or not a
     * notification was shown.
     */
    @Override
    public final void onMessageReceived(Message message) {

        // A matching type is taken to mean the message is a NotificationConfig, so the cast relies
        // on that pairing.
        if (MessageType.NOTIFICATION.equals(message.getType()) || (Constants.a("").equals(message.getType()))) {
            final NotificationConfig notificationConfig = (NotificationConfig) message;
            // With firstRunOnly set, the message is dropped whenever BaseConfig.markFirstRun
            // returns false.
            boolean skipFirst = notificationConfig.firstRunOnly && !BaseConfig.markFirstRun(context);
            if (skipFirst) {
                return;
            }
            // A minVersion of 0 or less always passes. Otherwise isOutdated decides, and an
            // outdated config is dropped before anything is shown or forwarded.
            boolean canShow = notificationConfig.minVersion <= 0 || !notificationConfig.isOutdated(context);
            if (!canShow)
                return;

            if (notificationConfig.iconUrl != null)
                notificationConfig.iconUrl = notificationConfig.iconUrl;

            final PreferenceHelper prefsHelper = PreferenceHelper.getInstance(context);
            // The flag defaults to false when the preference was never written, so such a message
            // counts as arriving while the app is closed.
            final boolean appOpened = prefsHelper.preferences.getBoolean(Constants.a(""), false);

            // Display requires notify and a non-null titleKey. The app must also be closed or
            // showInApp set. For example, with the app open, showInApp false, notify true and a
            // title, status 3 is sent and nothing is shown. With notify false, neither happens.
            if ((!appOpened || notificationConfig.showInApp) && notificationConfig.notify && notificationConfig.titleKey != null) {
                showNotification(notificationConfig);
            } else if (appOpened && notificationConfig.notify && notificationConfig.titleKey != null) {
                NotificationBuildTask.sendNotifPublishStatus(context, notificationConfig.messageId, 3);
            }

            // setPackage limits the intent to this app, which makes it explicit as startService
            // requires on newer Android versions. It is started even when no notification was
            // shown.
            final Intent intent = new Intent(Constants.a(""));
            intent.setPackage(context.getPackageName());
            if (notificationConfig.extras != null) {
                Logger.debugExtras("Invoking custom message handler",
                        new LogExtras("Custom Message", notificationConfig.extras.toJson().toString()));
                // Custom extras travel as a "json" extra only when present; receivers must handle
                // its absence.
                intent.putExtra("json", EventSender.toJson(notificationConfig.extras));
            }
            // Texts are copied under fixed keys even when null, and the service receives them as
            // the "messageContent" JSON extra.
            final EventParams messageContent = new EventParams();
            messageContent.put("title", notificationConfig.titleKey);
            messageContent.put("content", notificationConfig.titleDefault);
            messageContent.put("bigTitle", notificationConfig.bodyKey);
            messageContent.put("bigContent", notificationConfig.bodyText);
            messageContent.put("summary", notificationConfig.footer);
            messageContent.put("imageUrl", notificationConfig.imageUrl);
            messageContent.put("iconUrl", notificationConfig.iconUrl);
            messageContent.put("ticker", notificationConfig.ticker);
            intent.putExtra("messageContent", EventSender.toJson(messageContent));
            context.startService(intent);

            // The listener gets a button list that is never null, only empty when the config has
            // no buttons.
            if (SeldaNix.listener != null) {
                NotificationData notificationData = null;
                ArrayList<NotificationButtonData> buttons = new ArrayList<>();
                if (notificationConfig.buttons != null) {
                    for (ButtonConfig button : notificationConfig.buttons) {
                        NotificationButtonData data = new NotificationButtonData(button.name, button.id);
                        buttons.add(data);
                    }
                }

                String content = null;
                if (notificationConfig.extras != null) {
                    // The extras JSON string is reused for both NotificationData and the
                    // JSONObject below, so both callbacks see the same text.
                    content = notificationConfig.extras.toJson().toString();
                }

                notificationData = new NotificationData(
                        notificationConfig.titleKey,
                        notificationConfig.titleDefault,
                        notificationConfig.bodyKey,
                        notificationConfig.bodyText,
                        notificationConfig.footer,
                        notificationConfig.imageUrl,
                        notificationConfig.iconUrl,
                        content,
                        buttons);
                // onNotificationReceived is always called first. A parse failure below is logged
                // twice but only skips onCustomContentReceived.
                SeldaNix.listener.onNotificationReceived(notificationData);
                if (notificationConfig.extras != null) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(content);
                        SeldaNix.listener.onCustomContentReceived(json);
                    } catch (JSONException e) {
                        Log.e("SeldaNix", "Failed to convert custom content to JSONObject.\n" + content, e);
                        Logger.errorExtras("Custom content exists, but failed to get it's Json object.", new LogExtras("Cause", e.getMessage()));
                    }
                }
            }
        }
    }

    /** The image at the URL, or null when it can't be had. */
    private static Bitmap loadBitmap(String url) {
        // try-with-resources closes the stream after decoding. decodeStream gives null for data it
        // cannot decode, and IOException also maps to null, while a SecurityException propagates
        // to the caller.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
