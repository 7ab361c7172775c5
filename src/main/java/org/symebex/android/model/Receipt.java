/*
 * Serializable record of a purchase: product id, order id, purchase token, state and signature,
 * all public strings that start as null. Every field has a setter and all but orderId have a
 * getter, so orderId is read through the field. No serialVersionUID is declared, so the runtime
 * computes one.
 */
package org.symebex.android.model;

import java.io.Serializable;

public final class Receipt
    implements Serializable
{

    public Receipt()
    {
    }

    public String productId;
    public String orderId;
    public String purchaseToken;
    public String state;
    public String signature;

    public String getProductId()
    {
        return productId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public String getState()
    {
        return state;
    }

    public void setPurchaseToken(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
    }

    public String getSignature()
    {
        return signature;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }
}
