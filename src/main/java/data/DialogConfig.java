/*
 * Parsing happens in the constructor, so malformed JSON throws JSONException and no instance is
 * made.
 */
package data;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A dialog's buttons: a JSON array of {name, icon, id, action}, as a push message gives them.
 */
public final class DialogConfig extends JSONArray {
    public DialogConfig(String json) throws JSONException {
        super(json);
    }
}
