package com.cydelix.mobile.android.en.purchase.amazon;

/**
 * The state of a purchase request: sent to the store, its receipt received, fulfilled.
 */
public enum FulfillmentStatus {
    SENT( 0 ), RECEIVED( 1 ), FULFILLED( 2 );

    private final int code;

    FulfillmentStatus( final int code ) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
