/*
 * STAND-IN for the Google Play billing helper, which can't be had here. See BillingHelper and README.
 */
package org.symebex.android.utils.billing;

/**
 * A purchase the store reports as owned.
 */
public final class PurchaseInfo {
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final String token;

    public PurchaseInfo(final String orderId, final String packageName, final String productId, final String token) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.token = token;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(" + this.orderId + ", " + this.productId + ")";
    }
}
