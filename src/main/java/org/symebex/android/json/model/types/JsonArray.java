package org.symebex.android.json.model.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed JSON array, its items in document order.
 */
public final class JsonArray {
    final List<Object> items = new ArrayList<Object>();

    public void add(final Object item) {
        this.items.add(item);
    }

    public int size() {
        return this.items.size();
    }

    public Object getItem(final int index) {
        return this.items.get(index);
    }
}
