package org.symebex.android.json.model.types;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed JSON object: member names to String, Number, Boolean, JsonObject or JsonArray values.
 */
public final class JsonObject {
    final Map<String, Object> members = new LinkedHashMap<String, Object>();

    public void put(final String name, final Object value) {
        this.members.put(name, value);
    }

    public Object get(final String name) {
        return this.members.get(name);
    }
}
