/*
 * Mutable bean for one PayPal transaction: its id, user id, sandbox flag and raw JSON. When the
 * store writes it, its four values map to the transactionid, userid, issandbox and json columns of
 * the paypal table.
 */
package org.symebex.android.model;

public final class PaypalTransaction
{
    /**
     * Defaults to false until setSandbox is called.
     */
    private boolean sandbox;
    private String json;
    private String userId;
    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSandbox(boolean sandbox)
    {
        this.sandbox = sandbox;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isSandbox()
    {
        return sandbox;
    }

    public String getJson()
    {
        return json;
    }


    public PaypalTransaction()
    {
    }
}
