/*
 * Maps action names to handlers. Each constant carries a Handler that turns a parameter pack into
 * a Runner; running that Runner with a context starts the matching activity as a new task. The
 * static lookup table is filled from values() when the enum loads, so a name taken from a message
 * resolves through it by the exact constant name.
 */
package app.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import app.event.EventParams;

import com.seldanix.sdk.activities.PopupDialogActivity;

/**
 * The actions a notification or button can run, looked up by name; the handler reads the action's pack.
 */
public enum ActionType {
    /** Opens the app at its launch activity. */
    APP(params -> context -> {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when the app has no launcher activity; in that case
        // nothing is started.
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }),
    /** Opens the pack's "url". */
    URL(params -> context -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.getString("url", "")))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))),
    /** Opens the popup with the pack as its parameters. */
    DIALOG(params -> context -> context.startActivity(new Intent(context, PopupDialogActivity.class).putExtra("params", params)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));

    public interface Handler {
        Runner parse(EventParams params);
    }

    public interface Runner {
        void execute(Context context);
    }

    public static final Map<String, ActionType> lookup = new HashMap<>();

    static {
        // Keys are the exact constant names, so lookups are case-sensitive: "URL" finds URL but
        // "url" finds nothing.
        for (ActionType type : values()) {
            lookup.put(type.name(), type);
        }
    }

    /**
     * The two steps, Handler then Runner, let a runner be built from the pack before the context
     * it will run in is known.
     */
    public final Handler handler;

    ActionType(Handler handler) {
        this.handler = handler;
    }
}
