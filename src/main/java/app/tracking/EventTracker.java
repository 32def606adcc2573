/*
 * Stores tracked events as rows in a SQLite table and sends them as one batch when flushed. track
 * and trackEvent turn a pack into JSON text, and trackJson inserts a row stamped with the current
 * time. flush reads every row in id order, posts the batch through UpstreamSender and deletes what
 * the server took. The class also stores the FCM token and schedules the server registration task.
 * One instance is cached per application context, and the synchronized methods keep an insert and
 * a flush from interleaving.
 */
package app.tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.event.EventParams;
import app.preference.PreferenceHelper;

import com.seldanix.sdk.network.upstream.UpstreamSender;
import com.seldanix.sdk.task.TaskManager;
import com.seldanix.sdk.task.tasks.ServerRegisterTask;

/**
 * Keeps tracked events in the SDK's SQLite table until a flush sends them to the SDK's server.
 */
public final class EventTracker extends SQLiteOpenHelper {
    private static EventTracker instance;

    public final Context context;

    public EventTracker(Context context, int version) {
        super(context, "seldanix_events.db", null, version);
        this.context = context;
    }

    public static synchronized EventTracker getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            // Database version 5 is fixed here; raising it triggers onUpgrade on the next open.
            instance = new EventTracker(appContext, 5);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, data TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so events not yet flushed are lost
        // on upgrade.
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }

    public void track(EventParams params, String name) {
        trackJson(name, params.toJson().toString());
    }

    /**
     * Same as track. Both take the pack before the name, while trackJson takes the name first.
     */
    public void trackEvent(EventParams params, String name) {
        track(params, name);
    }

    public synchronized void trackJson(String name, String json) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("data", json);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("events", null, values);
    }

    /** Keeps the FCM token, not yet synced (token state 1), and schedules the server registration that sends it. */
    public void register(String token) {
        // Token state 1 means obtained but not yet synced. apply updates memory at once, so the
        // task scheduled next already reads the new token.
        PreferenceHelper.getInstance(context).preferences.edit().putString("$token", token).putInt("$token_state", 1).apply();
        TaskManager.getInstance(context).scheduleTask(ServerRegisterTask.class);
    }

    /** Sends every stored event; they stay stored until the server has taken them. */
    public synchronized void flush(boolean force) {
        SQLiteDatabase db = getWritableDatabase();
        JSONArray events = new JSONArray();
        // Stays -1 when the table is empty, which ends the flush before any send.
        long lastId = -1;
        // Rows are read in _id order, so lastId ends as the highest id in the batch.
        try (Cursor cursor = db.query("events", new String[] {"_id", "name", "data", "time"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject();
                event.put("name", cursor.getString(1));
                event.put("data", cursor.getString(2));
                event.put("time", cursor.getLong(3));
                events.put(event);
                lastId = cursor.getLong(0);
            }
        } catch (JSONException ignored) {
        }
        if (lastId < 0) {
            return;
        }
        EventParams message = new EventParams();
        message.put("events", events);
        // When attemptSend returns false nothing is deleted, and the same rows are sent again on
        // the next flush.
        if (new UpstreamSender(context).attemptSend(message)) {
            // Deletes up to lastId instead of clearing the table, so any row with a higher id
            // survives. For example, if rows 1 to 3 are accepted, only rows 4 and up remain.
            db.delete("events", "_id <= ?", new String[] {String.valueOf(lastId)});
        }
    }
}
