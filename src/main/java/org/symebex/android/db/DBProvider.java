/*
 * Exposes the paypal table as a content provider for authority org.symebex.android.db. URIs match
 * code 19 for the whole table and 20 for a single row. Each operation switches on that code and
 * throws IllegalArgumentException for anything else. onCreate builds the DBHelper that every other
 * method relies on. Changes made by delete and insert are announced through the content resolver,
 * so cursors returned by query, which watch their request URI, can refresh.
 */
package org.symebex.android.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class DBProvider
    extends ContentProvider
{

    private DBHelper dbHelper;
    /**
     * Filled once by the static block at the end of the class.
     */
    private static final UriMatcher uriMatcher;

    public DBProvider()
    {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri))
        {
        // all rows
        case 19:
            count = database.delete("paypal", selection, selectionArgs);
            break;

        // a single row by id
        case 20:
        {
            // parseId reads the last segment as a long and throws NumberFormatException if it is
            // not numeric.
            String idSelection = "  id = " + ContentUris.parseId(uri);
            if (!TextUtils.isEmpty(idSelection))
            {
                // Example: paypal/7 with selection userid=? becomes (  id = 7) AND (userid=?);
                // with no selection the id condition stands alone.
                if (TextUtils.isEmpty(selection))
                {
                    selection = idSelection;
                } else
                {
                    selection = "(" + idSelection + ") AND (" + selection + ")";
                }
            }
            count = database.delete("paypal", selection, selectionArgs);
            break;
        }

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri)
    {
        String type;
        switch (uriMatcher.match(uri))
        {
        case 19:
            type = "vnd.android.cursor.dir/vnd.symebex.paypal";
            break;

        case 20:
            type = "vnd.android.cursor.item/vnd.symebex.paypal";
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues)
    {
        Uri baseUri;
        String table;
        switch (uriMatcher.match(uri))
        {
        case 19:
        // A row URI is treated the same as the table URI: its id is ignored and the database
        // assigns a new one.
        case 20:
            baseUri = Uri.parse("content://org.symebex.android.db/paypal/");
            table = "paypal";
            break;

        default:
            baseUri = null;
            table = null;
            break;
        }
        if (table == null)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The caller's values are copied, and an empty set is used for null.
        ContentValues values = contentvalues != null ? new ContentValues(contentvalues) : new ContentValues();
        long rowId = dbHelper.getWritableDatabase().insert(table, null, values);
        // SQLiteDatabase.insert returns -1 when the insert fails.
        if (rowId < 0L)
        {
            throw new SQLException("Failed to insert row into " + uri);
        }
        Uri rowUri = ContentUris.withAppendedId(baseUri, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public boolean onCreate()
    {
        dbHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String[] queryArgs;
        String orderBy;
        switch (uriMatcher.match(uri))
        {
        case 19:
            queryBuilder.setTables("paypal");
            queryArgs = selectionArgs;
            if (sortOrder == null)
            {
                // With no sort order, table results come back lowest id first.
                orderBy = "id ASC";
            } else
            {
                orderBy = sortOrder;
            }
            break;

        case 20:
        {
            queryBuilder.setTables("paypal");
            queryBuilder.appendWhere("id=?");
            // The segment is bound as a string argument rather than parsed, so a non-numeric
            // segment does not throw here.
            String[] idArgs = {
                uri.getLastPathSegment()
            };
            if (selectionArgs != null && selectionArgs.length != 0)
            {
                // The appended id condition precedes the selection in the WHERE clause
                queryArgs = new String[idArgs.length + selectionArgs.length];
                System.arraycopy(idArgs, 0, queryArgs, 0, idArgs.length);
                System.arraycopy(selectionArgs, 0, queryArgs, idArgs.length, selectionArgs.length);
            } else
            {
                queryArgs = idArgs;
            }
            orderBy = sortOrder;
            break;
        }

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, queryArgs, null, null, orderBy);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs)
    {
        return 0;
    }

    static
    {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("org.symebex.android.db", "paypal", 19);
        // * matches any single segment, numeric or not; a path with more segments matches neither
        // code.
        uriMatcher.addURI("org.symebex.android.db", "paypal/*", 20);
    }
}
