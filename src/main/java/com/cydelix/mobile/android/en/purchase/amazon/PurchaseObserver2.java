package com.cydelix.mobile.android.en.purchase.amazon;

import com.amazon.inapp.purchasing.Item;

import java.util.Map;
import java.util.Set;

/**
 * Receives what PurchaseObserver and its tasks make of the Amazon purchasing SDK's responses.
 */
public interface PurchaseObserver2 {

    /** A successful user id request; whether the user differs from the one stored before. */
    void onSubscriptionStatus( String userId, boolean didCurrentUserChange );

    /** A failed user id request. */
    void onUserIdResponse( String requestId );

    /** A failed purchase updates request. */
    void onUnavailable( String requestId );

    /** The item data, by SKU. */
    void onProductDataResponse( Map<String, Item> itemData );

    /** A failed item data request. */
    void onPurchaseFailed( String requestId );

    /** The SKUs the store reported unavailable. */
    void onPurchaseUpdatesReceived( Set<String> unavailableSkus );

    /** A successful purchase, once fulfilled. */
    void onPurchaseResponse( String userId, String sku, String purchaseToken );

    /** A purchase of an SKU the user already has. */
    void onProductResponse( String userId, String sku );

    /** An SKU that is invalid or was revoked. */
    void onRevokedSku( String sku );

    /** A failed purchase. */
    void onRequestFailed( String requestId, String sku );

    /** A subscription found in the purchase history, with whether it still runs. */
    void onPurchaseUpdatesResponseSuccessSku( String userId, String sku, String purchaseToken, boolean isSubscriptionActive );
}
