/*
 * Creates and opens the app's SQLite database, whose only table, paypal, holds one row per stored
 * transaction with its id, user, sandbox flag and JSON. DBProvider reaches the data through this
 * helper.
 */
package org.symebex.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.symebex.android.utils.Logger;

public final class DBHelper
    extends SQLiteOpenHelper
{

    public static final String DBNAME = "org.symebex.android.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * database file.
     */
    public static final int DATABASE_VERSION = 41;
    private static final String TAG = "DBAdapter";

    private static final String CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS paypal ( id INTEGER PRIMARY KEY AUTOINCREMENT, transactionid TEXT, userid TEXT,issandbox TEXT,json TEXT );";

    public DBHelper(final Context context)
    {
        // Passing null uses the default cursor factory.
        super(context, DBNAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqliteDatabase)
    {
        sqliteDatabase.execSQL(CREATE_TABLE);
        Logger.info(TAG, "onCreate");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion)
    {
        Logger.warnMessage(TAG, "Upgrading database from version "
                + oldVersion + " to " + newVersion);
        // The table is only created if missing, so existing rows are kept
        onCreate(sqliteDatabase);
    }
}
