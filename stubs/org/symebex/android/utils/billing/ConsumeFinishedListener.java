/*
 * STAND-IN for the Google Play billing helper, which can't be had here. See BillingHelper and README.
 */
package org.symebex.android.utils.billing;

public interface ConsumeFinishedListener {
    void onConsumeFinished(PurchaseInfo purchase, BillingStatus result);
}
