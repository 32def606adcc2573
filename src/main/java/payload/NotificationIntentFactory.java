/*
 * Builds a notification's channel and its click and dismiss intents for one NotificationConfig and
 * notification id. Both intents come from intent, which stamps the id, the message id, the
 * response action and a "data" pack of the notification's texts; NotificationData.fromPack reads
 * those keys back. getContentIntent then adds the action and the button. createChannel stands on
 * its own and must run before a notification uses the channel id.
 */
package payload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.action.Action;

import app.dialog.DialogButtonLoader;
import app.event.EventParams;
import app.push.config.NotificationConfig;

import com.seldanix.sdk.Constants;
import com.seldanix.sdk.NotificationActionActivity;
import com.seldanix.sdk.NotificationActionService;

/**
 * A notification's channel and the intents it carries; they reach NotificationActionActivity / NotificationActionService,
 * which run NotificationHandleTask with their extras, under the keys that task reads.
 */
public final class NotificationIntentFactory {
    public final Context context;
    public final NotificationConfig config;
    public final int notificationId;

    public NotificationIntentFactory(Context context, NotificationConfig config, int notificationId) {
        this.context = context;
        this.config = config;
        this.notificationId = notificationId;
    }

    /** A channel with the LED colour (0 for none); a silent one when the SDK plays the sound itself. */
    public void createChannel(int lightColor, String id, String name, boolean silent) {
        // NotificationChannel needs API 26 or higher. If a channel with this id already exists,
        // Android keeps its sound and light settings, so a changed lightColor or silent only takes
        // effect under a new id.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        if (lightColor != 0) {
            channel.enableLights(true);
            channel.setLightColor(lightColor);
        }
        if (silent) {
            // A null sound makes the channel silent.
            channel.setSound(null, null);
        }
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /** The click: with the action to run and the clicked button's pack, if any. */
    public Intent getContentIntent(Action action, EventParams button) {
        // The target is the activity or the service depending on
        // DialogButtonLoader.isImmutableSupported; getDeleteIntent always targets the service.
        Intent intent = intent(DialogButtonLoader.isImmutableSupported() ? NotificationActionActivity.class
                : NotificationActionService.class, Constants.decrypt(""));
        if (action != null) {
            // Writes the type name into the action's own pack, so the Action passed in keeps that
            // entry afterwards.
            action.params.put(Constants.decrypt(""), action.type.name());
            intent.putExtra(Constants.decrypt(""), action.params);
        }
        // A null button leaves the button extra out.
        if (button != null) {
            intent.putExtra(Constants.decrypt(""), button);
        }
        return intent;
    }

    /** The dismissal. */
    public Intent getDeleteIntent() {
        return intent(NotificationActionService.class, Constants.decrypt(""));
    }

    private Intent intent(Class<?> target, String responseAction) {
        EventParams data = new EventParams();
        data.put("title", config.titleKey);
        data.put("content", config.titleDefault);
        data.put("bigTitle", config.bodyKey);
        data.put("bigContent", config.bodyText);
        data.put("summary", config.footer);
        data.put("imageUrl", config.imageUrl);
        data.put("iconUrl", config.iconUrl);
        // Stored as JSON text, so custom content {"k":1} arrives in NotificationData.customContent
        // as the string {"k":1}.
        data.put("customContent", config.extras == null ? null : config.extras.toJson().toString());
        // The id goes in as a string; for example, 42 becomes "42".
        return new Intent(context, target)
                .putExtra(Constants.decrypt(""), String.valueOf(notificationId))
                .putExtra(Constants.decrypt(""), config.messageId)
                .putExtra("data", data)
                .putExtra(Constants.decrypt(""), responseAction);
    }
}
