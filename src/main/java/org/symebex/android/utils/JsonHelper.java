package org.symebex.android.utils;

import org.symebex.android.json.model.types.JsonArray;
import org.symebex.android.json.model.types.JsonObject;

/**
 * Typed reads from a parsed JSON object. A null object or a missing member gives the default.
 */
public final class JsonHelper {

    /**
     * Strings as they are, numbers and booleans as their text, e.g. 1024 gives "1024".
     */
    public static String getString(final JsonObject object, final String name, final String defaultValue) {
        final Object value = object == null ? null : object.get(name);
        if (value == null || value instanceof JsonObject || value instanceof JsonArray) {
            return defaultValue;
        }
        return String.valueOf(value);
    }

    /**
     * The member as an array, or null when it is missing or not an array.
     */
    public static JsonArray getArray(final JsonObject object, final String name) {
        final Object value = object == null ? null : object.get(name);
        return value instanceof JsonArray ? (JsonArray) value : null;
    }

    /**
     * The member as an object, or null when it is missing or not an object.
     */
    public static JsonObject getObject(final JsonObject object, final String name) {
        final Object value = object == null ? null : object.get(name);
        return value instanceof JsonObject ? (JsonObject) value : null;
    }
}
