/*
 * Checks the provider behind PaypalStore.CONTENT_URI through the application's ContentResolver.
 * Rows of a transaction id and JSON text are inserted, read, typed and deleted, either by the
 * collection URI or by a row URI ending in the id. Unknown URIs and empty rows are refused.
 */
package org.symebex.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.symebex.android.store.PaypalStore;

@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Uri insert(final String transaction) {
        final ContentValues values = new ContentValues();
        values.put("transactionid", transaction);
        values.put("json", "{}");
        // insert returns the new row's URI, which is the collection URI with the row id appended.
        return resolver.insert(PaypalStore.CONTENT_URI, values);
    }

    private int count(final Uri uri) {
        try (Cursor rows = resolver.query(uri, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void rowsAreInsertedQueriedAndDeletedByCollectionAndItem() {
        final Uri first = insert("PAY-1");
        final Uri second = insert("PAY-2");
        // A second "PAY-2" row is accepted, so transactionid is not unique; in a fresh database
        // the first row gets id 1.
        insert("PAY-2");
        assertEquals("content://org.symebex.android.db/paypal/1", first.toString());
        assertEquals(3, count(PaypalStore.CONTENT_URI));
        // The row URI alone narrows the query to that row, with no selection given.
        try (Cursor rows = resolver.query(second, new String[] {"transactionid"}, null, null, null)) {
            rows.moveToFirst();
            assertEquals(1, rows.getCount());
            assertEquals("PAY-2", rows.getString(0));
        }
        assertEquals("vnd.android.cursor.item/vnd.symebex.paypal", resolver.getType(second));

        // Deleting by row URI removes only that row; the selection delete then finds the one
        // remaining PAY-2, leaving the first row.
        assertEquals(1, resolver.delete(second, null, null));
        assertEquals(0, count(second));
        assertEquals(1, resolver.delete(PaypalStore.CONTENT_URI, "transactionid = ?", new String[] {"PAY-2"}));
        assertEquals(1, count(PaypalStore.CONTENT_URI));
        // The id parsed from the first URI and appended again still finds that row.
        assertEquals(1, count(ContentUris.withAppendedId(PaypalStore.CONTENT_URI, ContentUris.parseId(first))));
    }

    @Test
    public void unknownUrisAndEmptyRowsAreRefused() {
        final Uri unknown = Uri.parse("content://org.symebex.android.db/orders");
        // query, delete, insert and getType each throw the same IllegalArgumentException for a
        // path the provider does not match.
        for (final Runnable call : new Runnable[] {
            () -> resolver.query(unknown, null, null, null, null),
            () -> resolver.delete(unknown, null, null),
            () -> resolver.insert(unknown, new ContentValues()),
            () -> resolver.getType(unknown),
        }) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
                assertEquals("Unknown URI " + unknown, expected.getMessage());
            }
        }
        try {
            // Empty values fail with android.database.SQLException and write nothing.
            resolver.insert(PaypalStore.CONTENT_URI, new ContentValues());
            fail();
        } catch (android.database.SQLException expected) {
            assertEquals(0, count(PaypalStore.CONTENT_URI));
        }
    }
}
