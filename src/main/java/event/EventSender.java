/*
 * Builds an upstream event pack and sends it through UpstreamSender on TaskManager's background
 * thread; toJson gives a pack's JSON text.
 */
package event;

import android.content.Context;

import app.event.EventParams;
import app.util.AppContext;

import com.seldanix.sdk.network.upstream.UpstreamSender;
import com.seldanix.sdk.task.SeldaNixAsyncTask;
import com.seldanix.sdk.task.TaskManager;

/**
 * Events for the app and the SDK's server.
 */
public final class EventSender {

    /** The pack as JSON text. */
    public static String toJson(EventParams params) {
        return params.toJson().toString();
    }

    /** Sends an event (its name and params, the message it came from) upstream to the SDK's server, off the main thread. */
    public static void send(String type, EventParams message, EventParams extras, EventParams params, String name) {
        EventParams event = new EventParams();
        event.put("type", type);
        event.put("message", message);
        event.put("extras", extras);
        event.put("params", params);
        event.put("name", name);
        // The pack is built on the caller's thread. The true or false from the send is dropped, so
        // a failure shows only in UpstreamSender's log.
        TaskManager.getInstance(AppContext.get()).asyncTask(new SeldaNixAsyncTask() {
            @Override
            public void run(Context context) {
                new UpstreamSender(context).attemptSend(event);
            }
        });
    }
}
