package storage;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ids of the push messages the SDK has received, so a repeat is known.
 */
public final class MessageDatabase extends SQLiteOpenHelper {
    private static MessageDatabase instance;

    public final Context context;
    public SQLiteDatabase database;

    private MessageDatabase(Context context) {
        super(context, "seldanix_messages.db", null, 1);
        this.context = context;
    }

    public static synchronized MessageDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new MessageDatabase(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE _upstream_n_notif_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, gcm_msg_id TEXT,"
                + " msg_type INTEGER, msg_create_date TEXT, msg_create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public boolean hasMessage(String messageId) {
        return DatabaseUtils.queryNumEntries(database, "_upstream_n_notif_table", "gcm_msg_id = ?", new String[] {messageId}) > 0;
    }
}
