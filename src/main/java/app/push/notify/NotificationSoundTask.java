/*
 * Plays a message's own sound through a MediaPlayer kept on the handler, then posts the
 * notification. Posting does not wait for playback to finish; both start back to back.
 */
package app.push.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays a notification's own sound, then posts the notification (on its silent channel).
 */
public final class NotificationSoundTask {
    public final NotificationHandler handler;

    public NotificationSoundTask(NotificationHandler handler) {
        this.handler = handler;
    }

    public void execute(String sound, int notificationId, Notification notification) {
        Context context = handler.context;
        // MediaPlayer.create gives null when the URI cannot be played. In that case the
        // notification is still posted, just without the sound.
        handler.mediaPlayer = MediaPlayer.create(context, Uri.parse(sound));
        if (handler.mediaPlayer != null) {
            // The player releases itself when playback completes, but the handler's field still
            // refers to it afterwards.
            handler.mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            handler.mediaPlayer.start();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }
}
