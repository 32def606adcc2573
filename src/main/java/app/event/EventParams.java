/*
 * A serializable map of named values, where a value may itself be a pack. The getters fall back to
 * a default when a key is missing, getList parses a value's text as a JSON list, and toJson
 * converts the whole tree recursively.
 */
package app.event;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import data.DialogConfig;

/**
 * The SDK's parameter pack: named values, which may be packs themselves.
 */
public class EventParams implements Serializable {
    public final HashMap<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        // Any non-null value is turned into text with toString, so a stored number 5 reads back as
        // "5".
        return value == null ? defaultValue : value.toString();
    }

    public EventParams getParams(EventParams defaultValue, String key) {
        Object value = values.get(key);
        // A value of some other type under the key also gives the default, not an error.
        return value instanceof EventParams ? (EventParams) value : defaultValue;
    }

    /** The list under the key (a JSON array or its text), or null when there is none. */
    public DialogConfig getList(String key) {
        Object value = values.get(key);
        try {
            // The value's toString is what gets parsed, so both a JSON array and its text form
            // work. Text that does not parse gives null, the same as a missing key.
            return value == null ? null : new DialogConfig(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            try {
                // Nested packs become nested objects and other values go through JSONObject.wrap.
                // An entry that put rejects is skipped on its own, so it never fails the whole
                // conversion.
                json.put(entry.getKey(), value instanceof EventParams ? ((EventParams) value).toJson() : JSONObject.wrap(value));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}
