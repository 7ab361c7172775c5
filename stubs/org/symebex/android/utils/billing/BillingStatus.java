/*
 * STAND-IN for the Google Play billing helper, which can't be had here. See BillingHelper and README.
 */
package org.symebex.android.utils.billing;

/**
 * The outcome of a billing call: response 0 is success.
 */
public final class BillingStatus {
    private final int response;
    private final String message;

    BillingStatus(final int response, final String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return this.response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public int getResponse() {
        return this.response;
    }

    @Override
    public String toString() {
        return "IabResult: " + this.message + " (response " + this.response + ")";
    }
}
