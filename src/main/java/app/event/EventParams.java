package app.event;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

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
        return value == null ? defaultValue : value.toString();
    }

    public EventParams getParams(EventParams defaultValue, String key) {
        Object value = values.get(key);
        return value instanceof EventParams ? (EventParams) value : defaultValue;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            try {
                json.put(entry.getKey(), value instanceof EventParams ? ((EventParams) value).toJson() : JSONObject.wrap(value));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}
