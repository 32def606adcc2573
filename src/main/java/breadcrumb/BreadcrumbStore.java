/*
 * Holds a JSON array of breadcrumb values together with an int kind, and wraps the array under
 * "values" for a report.
 */
package breadcrumb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The breadcrumbs sent with each crash report.
 */
public final class BreadcrumbStore {
    /**
     * Kept on the object but not written by toJson.
     */
    public final int kind;
    public final JSONArray values = new JSONArray();

    public BreadcrumbStore(int kind) {
        this.kind = kind;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The array goes in by reference, so values added after toJson still show up in the
            // returned object.
            json.put("values", values);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
