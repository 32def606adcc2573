/*
 * Drives the push message service end to end under Robolectric. A data map becomes a RemoteMessage
 * passed to onMessageReceived, and the test then inspects the shadow NotificationManager, the
 * event tracker's events table, the message database, started services, activities and broadcasts,
 * and the calls made on a proxy listener. Click and dismiss are replayed by taking the saved
 * intent out of a posted notification's PendingIntent and launching the SDK's action activity or
 * service with it. Preferences, connectivity and the package version are changed mid-test to steer
 * whether a notification is shown and which status is tracked.
 */
package app.push.notify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Parcel;

import app.event.EventParams;
import app.preference.PreferenceHelper;
import app.tracking.EventTracker;
import com.google.firebase.messaging.RemoteMessage;
import com.seldanix.sdk.Constants;
import com.seldanix.sdk.NotificationActionActivity;
import com.seldanix.sdk.NotificationActionService;
import com.seldanix.sdk.NotificationData;
import com.seldanix.sdk.PushMessageService;
import com.seldanix.sdk.SeldaNix;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import storage.MessageDatabase;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    Application app;
    PushMessageService service;
    NotificationManager manager;
    /** The listener's calls: method name, then its first argument. */
    List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = app.getSystemService(NotificationManager.class);
        service = Robolectric.setupService(PushMessageService.class);
        // A dynamic proxy stands in for the listener, so every callback is logged into heard
        // whatever its name, and every call returns null.
        SeldaNix.setNotificationListener((SeldaNix.NotificationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SeldaNix.NotificationListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    // Only args[0] is kept, so each call adds two entries: heard.get(1) is the
                    // first call's NotificationData and heard.get(3) the second call's first
                    // argument.
                    heard.add(args[0]);
                    return null;
                }));
    }

    /**
     * Reads the varargs as key, value, key, value; callers must pass an even count, or i + 1 runs
     * past the end.
     */
    void receive(String id, String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The same id can be passed twice, which the first test uses to show a repeat is not shown
        // again.
        service.onMessageReceived(new RemoteMessage(id, data));
    }

    /**
     * Matches posted notifications on EXTRA_TITLE and returns null when none matches, which tests
     * use to show a message was held back.
     */
    Notification shown(String title) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    /**
     * Reads the tracked events straight from the tracker's SQLite table as "name data" strings, in
     * row order.
     */
    List<String> events() {
        List<String> events = new ArrayList<>();
        try (Cursor c = EventTracker.getInstance(app).getReadableDatabase().rawQuery("SELECT name, data FROM events", null)) {
            while (c.moveToNext()) {
                events.add(c.getString(0) + " " + c.getString(1));
            }
        }
        return events;
    }

    @Test
    public void aMessageShowsItsNotificationOnceAndTellsTheApp() throws Exception {
        receive("m1", "notify", "true", "title", "Sale", "content", "50% off", "bigContent", "All shoes, today only",
                "priority", "1", "buttons", "[{\"name\":\"Shop\",\"id\":\"7\"}]", "custom", "{\"k\":\"v\"}");
        // Same id "m1" again: the manager still holds one notification, so the repeat is dropped.
        receive("m1", "notify", "true", "title", "Sale");

        assertEquals(1, shadowOf(manager).size());
        Notification n = shown("Sale");
        assertEquals("50% off", n.extras.getString(Notification.EXTRA_TEXT));
        // A bigContent value turns the template into BigTextStyle, and priority "1" becomes
        // PRIORITY_HIGH below.
        assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("All shoes, today only", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Shop", n.actions[0].title);
        assertEquals(Notification.PRIORITY_HIGH, n.priority);
        assertTrue(MessageDatabase.getInstance(app).hasMessage("m1"));
        // The publish is tracked as exactly one event holding the message id and status 1.
        assertEquals(List.of("notification_publish_status {\"message_id\":\"m1\",\"status\":1}"), events());

        assertEquals("onNotificationReceived", heard.get(0));
        NotificationData data = (NotificationData) heard.get(1);
        assertEquals("Sale", data.title);
        // The button id comes in as the string "7" and is read back as the int 7.
        assertEquals(7, data.buttons.get(0).getId());
        assertEquals("v", ((JSONObject) heard.get(3)).getString("k"));
        // The message content, as JSON, and the custom JSON also reach a started service as intent
        // extras.
        Intent content = shadowOf(app).getNextStartedService();
        assertEquals("Sale", new JSONObject(content.getStringExtra("messageContent")).getString("title"));
        assertEquals("{\"k\":\"v\"}", content.getStringExtra("json"));
    }

    @Test
    public void clickAndDismissRunTheHandleTaskWithTheIntentsExtras() {
        receive("m2", "notify", "true", "title", "Hello", "content", "there");
        Notification n = shown("Hello");
        heard.clear();

        // getSavedIntent recovers the Intent inside the PendingIntent, so the activity is created
        // just as a tap would create it.
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationActionActivity.class, click).create();
        // The hidden keys share one slot, which ends up holding the click's response action: the click branch runs
        assertEquals("onNotificationClicked", heard.get(0));
        assertEquals("Hello", ((NotificationData) heard.get(1)).title);
        // The broadcast action is the package name followed by the suffix from Constants.decrypt.
        assertEquals(app.getPackageName() + Constants.decrypt(""), shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(" {\"\":\"\"}", events().get(1)); // the tracked event's hidden keys leave it one entry

        Intent dismiss = shadowOf(n.deleteIntent).getSavedIntent();
        // The delete intent goes to the action service, not the activity; startCommand drives its
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(NotificationActionService.class, dismiss).create().startCommand(0, 1);
        // ... and a dismissal reads the same as a click
        assertEquals("there", ((NotificationData) heard.get(3)).content);
        // Three rows: m2's publish, the click and the dismissal.
        assertEquals(3, events().size());

        // A click with an action runs it (its pack takes the shared slot), nested values and all, once parcelled too
        receive("m3", "notify", "true", "title", "News", "action",
                "{\"type\":\"URL\",\"url\":\"https://example.com/n\",\"ref\":{\"a\":1},\"tags\":[1],\"no\":null}",
                "buttons", "[{\"name\":\"Read\",\"id\":\"8\",\"action\":{\"type\":\"URL\",\"url\":\"https://example.com/b\"}}]");
        Notification news = shown("News");
        // Writing the intent to a Parcel and reading it back puts the extras through real
        // serialization, so the nested object, the array and the null in the action must survive
        // that trip.
        Parcel parcel = Parcel.obtain();
        shadowOf(news.contentIntent).getSavedIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Robolectric.buildActivity(NotificationActionActivity.class, Intent.CREATOR.createFromParcel(parcel)).create();
        // A URL action opens an ACTION_VIEW activity on the action's url.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/n", opened.getDataString());
        // A button's intent carries the button's own pack, not the notification's click
        Intent button = shadowOf(news.actions[0].actionIntent).getSavedIntent();
        // The button's pack is an EventParams stored as a Serializable extra under the key from
        // Constants.decrypt; its id is the button's "8".
        assertEquals("8", ((EventParams) button.getSerializableExtra(Constants.decrypt(""))).getString("id", null));
    }

    @Test
    public void whetherAndHowItIsShown() {
        // No title: no notification, but the app still hears of the message
        receive("t0", "notify", "true", "content", "no title");
        assertEquals(0, shadowOf(manager).size());
        assertEquals("onNotificationReceived", heard.get(0));
        // Nothing is tracked for a message without a title.
        assertTrue(events().isEmpty());

        // The app is open: held back (status 3) unless the message is for the open app too
        PreferenceHelper.getInstance(app).putBoolean(Constants.a(""), true);
        // Only o2 is posted; o1 writes the status-3 row at index 0 and o2's publish row follows at
        // 1, so the offline row below is at index 2.
        receive("o1", "notify", "true", "title", "Open");
        receive("o2", "notify", "true", "title", "Open", "showInApp", "true");
        assertEquals(1, shadowOf(manager).size());
        assertTrue(events().get(0).endsWith("\"status\":3}"));
        // Reset so the messages that follow are not held back as if the app were open.
        PreferenceHelper.getInstance(app).putBoolean(Constants.a(""), false);

        // Offline: status 4
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        receive("x1", "notify", "true", "title", "Offline");
        assertTrue(events().get(2).endsWith("\"status\":4}"));

        // Its own sound: a silent channel, played then posted; an LED colour gives a channel of that colour
        receive("s1", "notify", "true", "title", "Ding", "sound", "file:///ding.ogg");
        // A message with its own sound is posted on the silent channel.
        assertEquals("__seldanix_notif_silent_channel_id", shown("Ding").getChannelId());
        receive("l1", "notify", "true", "title", "Led", "sound", "file:///ding.ogg", "ledColor", "0xff00ff00");
        // The hex string in ledColor becomes the channel's light colour, read back from the
        // manager by the notification's channel id.
        assertEquals(0xff00ff00, manager.getNotificationChannel(shown("Led").getChannelId()).getLightColor());

        // An image URL makes a big-picture notification, even when the image can't be had; an unknown priority is MAX
        receive("p1", "notify", "true", "title", "Pic", "imageUrl", "file:///no/such.png", "bigTitle", "Big", "priority", "9");
        Notification pic = shown("Pic");
        assertEquals(Notification.BigPictureStyle.class.getName(), pic.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Big", pic.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals(Notification.PRIORITY_MAX, pic.priority);

        // First-run-only messages show on the first run only
        receive("f1", "notify", "true", "title", "First", "firstRunOnly", "true");
        // f1 used up the first run, so f2 is never posted.
        receive("f2", "notify", "true", "title", "Second", "firstRunOnly", "true");
        assertNotNull(shown("First"));
        assertNull(shown("Second"));

        // A message for a newer app than this one (version 5) is held back, one that this version meets is shown,
        // and a small icon that the app lacks gives the SDK's
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;
        receive("v1", "notify", "true", "title", "Newer", "minVersion", "9");
        receive("v2", "notify", "true", "title", "Met", "minVersion", "3", "smallIcon", "no-such-icon");
        assertNull(shown("Newer"));
        assertEquals(com.seldanix.sdk.R.drawable.ic_seldanix, shown("Met").getSmallIcon().getResId());
    }
}
