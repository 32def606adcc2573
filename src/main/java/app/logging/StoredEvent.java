/*
 * Snapshot of a SentryEvent as a JSON string, plus a random id. Equality looks only at the id, so
 * two snapshots with the same JSON are still different.
 */
package app.logging;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONObject;

public final class StoredEvent implements Serializable {
    public final String json;
    public final UUID uuid;

    public StoredEvent(SentryEvent sentryEvent) {
        this.json = new JSONObject(sentryEvent.data).toString();
        this.uuid = UUID.randomUUID();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof StoredEvent) && this.uuid.equals(((StoredEvent) obj).uuid);
    }
}
