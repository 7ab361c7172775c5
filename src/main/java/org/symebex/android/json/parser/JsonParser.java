package org.symebex.android.json.parser;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Reads one JSON text and hands its root value to the handler, which builds the model.
 */
public final class JsonParser {
    private JsonParserConfig handler;

    public void setHandler(final JsonParserConfig handler) {
        this.handler = handler;
    }

    public JsonParserConfig getHandler() {
        return this.handler;
    }

    public void parse(final String text) throws JSONException {
        this.handler.setRoot(new JSONTokener(text).nextValue());
    }
}
