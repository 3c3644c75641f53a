/*
 * Holds the state of one purchase request under the request id the SDK returned; startPurchase
 * creates it with the SKU, and PurchaseObserver reads it back by that id.
 */
package com.cydelix.mobile.android.en.purchase.amazon;

public final class PurchaseData {

    private String requestId;
    private String userId;
    /**
     * Null until setRequestState is called; getStateCode reads it without a check, so the state
     * must be set first.
     */
    private FulfillmentStatus requestState;
    private String purchaseToken;
    private String sku;
    /**
     * Starts false; markFulfilled only ever sets it to true and no method resets it.
     */
    private boolean fulfilled;

    public PurchaseData( String requestId ) {
        this.requestId = requestId;
    }

    public void setUserId( String userId ) {
        this.userId = userId;
    }

    public void setRequestState( FulfillmentStatus requestState ) {
        this.requestState = requestState;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getUserId() {
        return this.userId;
    }

    public FulfillmentStatus getRequestState() {
        return this.requestState;
    }

    public int getStateCode() {
        return this.requestState.getCode();
    }

    public void setPurchaseToken( String token ) {
        this.purchaseToken = token;
    }

    public void setSku( String sku ) {
        this.sku = sku;
    }

    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    public String getSku() {
        return this.sku;
    }

    public void markFulfilled() {
        this.fulfilled = true;
    }

    public boolean isFulfilled() {
        return this.fulfilled;
    }

    @Override
    public String toString() {
        return "PurchaseData [requestId=" + this.requestId + ", userId=" + this.userId
                        + ", requestState=" + this.requestState + ", purchaseToken="
                        + this.purchaseToken + ", sku=" + this.sku
                        + ", purchaseTokenFulfilled=" + this.fulfilled + "]";
    }
}
