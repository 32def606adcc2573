/*
 * Turns one Firebase data message into a NotificationConfig and hands it to a new
 * NotificationHandler. Plain fields are copied straight from the data map, flags go through
 * Boolean.parseBoolean and numbers through number. The JSON-valued fields are parsed last, and a
 * parse error drops the whole message before NotificationHandler sees it. buttons, action and pack
 * are helpers that share one rule: an unknown action type yields no action rather than an error.
 */
package com.seldanix.sdk;

import app.action.Action;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.action.ActionType;
import app.event.EventParams;
import app.logging.Logger;
import app.push.config.NotificationConfig;
import app.push.config.ButtonConfig;
import app.push.notify.NotificationHandler;

/**
 * The SDK's push-message service: Firebase's messaging service hands it each message, whose data it reads into a
 * NotificationConfig for NotificationHandler. "buttons" is a JSON array of {name, icon, id, action}; an action is
 * {type (an ActionType name), ...its pack}; "custom" is the custom content (a JSON object).
 */
public class PushMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        NotificationConfig config = new NotificationConfig();
        // Set first so that the error log below can name the message.
        config.messageId = message.getMessageId();
        // Keys are renamed on the way in; NotificationIntentFactory.intent maps these same fields
        // back to "title", "content", "bigTitle" and so on.
        config.titleKey = data.get("title");
        config.titleDefault = data.get("content");
        config.bodyKey = data.get("bigTitle");
        config.bodyText = data.get("bigContent");
        config.footer = data.get("summary");
        config.imageUrl = data.get("imageUrl");
        config.bigIconUrl = data.get("bigIconUrl");
        config.iconUrl = data.get("iconUrl");
        config.ticker = data.get("ticker");
        config.sound = data.get("sound");
        config.backgroundUrl = data.get("backgroundUrl");
        config.smallIcon = data.get("smallIcon");
        config.channelId = data.get("channelId");
        // parseBoolean is true only for "true" in any letter case; an absent key or any other text
        // gives false.
        config.sdkIcon = Boolean.parseBoolean(data.get("sdkIcon"));
        config.ongoing = Boolean.parseBoolean(data.get("ongoing"));
        config.wake = Boolean.parseBoolean(data.get("wake"));
        config.notify = Boolean.parseBoolean(data.get("notify"));
        config.showInApp = Boolean.parseBoolean(data.get("showInApp"));
        config.firstRunOnly = Boolean.parseBoolean(data.get("firstRunOnly"));
        config.allowRepeat = Boolean.parseBoolean(data.get("allowRepeat"));
        // Decoded as a Long so that a colour such as "0xFF00FF00" (4278255360) fits before it is
        // cut to the int -16711936.
        config.ledColor = number(data, "ledColor");
        config.ledOnMs = number(data, "ledOnMs");
        config.ledOffMs = number(data, "ledOffMs");
        config.priority = number(data, "priority");
        config.minVersion = number(data, "minVersion");
        // The three parses share one catch, so a bad value in any one of them discards the
        // message.
        try {
            // Without the key, config.buttons keeps whatever NotificationConfig set it to.
            if (data.get("buttons") != null) {
                config.buttons = buttons(new JSONArray(data.get("buttons")));
            }
            config.action = data.get("action") == null ? null : action(new JSONObject(data.get("action")));
            config.extras = data.get("custom") == null ? null : pack(new JSONObject(data.get("custom")));
        } catch (JSONException e) {
            Logger.error("Invalid push message %s", config.messageId, e);
            // Returning here means no notification and no handler call for this message.
            return;
        }
        new NotificationHandler(this).onMessageReceived(config);
    }

    /**
     * Gives 0 when the key is absent. Long.decode also takes "#" hex and leading-zero octal, and
     * text it rejects throws NumberFormatException out of onMessageReceived.
     */
    private static int number(Map<String, String> data, String key) {
        return data.get(key) == null ? 0 : Long.decode(data.get(key)).intValue();
    }

    /** The buttons of a JSON array of {name, icon, id, action}. */
    public static ArrayList<ButtonConfig> buttons(JSONArray json) throws JSONException {
        ArrayList<ButtonConfig> buttons = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject button = json.getJSONObject(i);
            // A missing name becomes "" and a missing icon or id becomes null. A button whose
            // action is absent or unknown gets a null action.
            buttons.add(new ButtonConfig(button.optString("name"), button.optString("icon", null),
                    button.optString("id", null), action(button.optJSONObject("action"))));
        }
        return buttons;
    }

    private static Action action(JSONObject json) {
        // The type must be a key of ActionType.lookup; otherwise, or when there is no object at
        // all, the result is null.
        ActionType type = json == null ? null : ActionType.lookup.get(json.optString("type"));
        // The whole object becomes the action's pack, including its "type" key.
        return type == null ? null : new Action(type, pack(json));
    }

    /** The JSON object as a pack that an intent can carry: a nested object is a pack, a list its JSON text. */
    private static EventParams pack(JSONObject json) {
        EventParams params = new EventParams();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            // For example, {"a":{"b":1},"c":[1,2],"d":null} gives a as a nested pack holding b=1,
            // c as the text "[1,2]", and no d.
            if (value instanceof JSONObject) {
                params.put(key, pack((JSONObject) value));
            } else if (value != JSONObject.NULL) {
                params.put(key, value instanceof JSONArray ? value.toString() : value);
            }
        }
        return params;
    }
}
