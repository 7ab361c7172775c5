package org.symebex.android.store;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.symebex.android.model.PaypalTransaction;
import org.symebex.android.logic.SymeBexApplication;

/**
 * Static helpers that write PayPal transactions through DBProvider. appContext is read once when
 * the class loads, so SymeBexApplication.getContext() must be set before first use.
 */
public final class PaypalStore {

    private static Context appContext = SymeBexApplication.getContext();
    public static final Uri CONTENT_URI = Uri.parse("content://org.symebex.android.db/paypal");

    /**
     * Deletes every row with this transaction id, since the column is not unique. A null id is
     * concatenated into the text "null" and matches only that literal value.
     */
    public static void deleteTransaction(final String transactionId) {
        appContext.getContentResolver().delete(CONTENT_URI, "transactionid =?",
                new String[] {"" + transactionId});
    }

    /**
     * Maps each field to the matching column of the paypal table. issandbox is declared TEXT in
     * DBHelper.
     */
    public static void insertTransaction(final PaypalTransaction transaction) {
        final ContentValues values = new ContentValues();
        values.put("transactionid", transaction.getTransactionId());
        values.put("userid", transaction.getUserId());
        values.put("issandbox", transaction.isSandbox());
        values.put("json", transaction.getJson());
        appContext.getContentResolver().insert(CONTENT_URI, values);
    }

}
