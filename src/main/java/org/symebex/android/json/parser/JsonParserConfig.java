/*
 * Converts the org.json value that JsonParser scans into the app's own model; each setRoot
 * replaces the Result, so getResult gives the last parsed text, or null before any parse.
 */
package org.symebex.android.json.parser;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.symebex.android.json.model.types.JsonArray;
import org.symebex.android.json.model.types.JsonObject;

/**
 * Parser handler that turns the scanned value into JsonObject and JsonArray; getResult().getValue()
 * is the root. JSON null becomes a missing value.
 */
public final class JsonParserConfig {
    private Result result;

    public Result getResult() {
        return this.result;
    }

    void setRoot(final Object scanned) {
        this.result = new Result(convert(scanned));
    }

    /**
     * Recursive: objects and arrays are rebuilt member by member, nested values converted the same
     * way, while strings, numbers and booleans pass through unchanged.
     */
    private static Object convert(final Object scanned) {
        if (scanned instanceof JSONObject) {
            final JSONObject source = (JSONObject) scanned;
            final JsonObject object = new JsonObject();
            for (final Iterator<String> names = source.keys(); names.hasNext();) {
                final String name = names.next();
                object.put(name, convert(source.opt(name)));
            }
            return object;
        }
        if (scanned instanceof JSONArray) {
            final JSONArray source = (JSONArray) scanned;
            final JsonArray array = new JsonArray();
            for (int i = 0; i < source.length(); i++) {
                array.add(convert(source.opt(i)));
            }
            return array;
        }
        // JSONObject.NULL is a sentinel compared by identity; inside an object this stores the
        // name with null, which JsonObject.get reports like a missing name.
        return scanned == JSONObject.NULL ? null : scanned;
    }

    public static final class Result {
        private final Object value;

        Result(final Object value) {
            this.value = value;
        }

        public Object getValue() {
            return this.value;
        }
    }
}
