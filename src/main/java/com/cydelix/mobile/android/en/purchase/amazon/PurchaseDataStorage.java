package com.cydelix.mobile.android.en.purchase.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the data of each purchase request by its request id, and the current Amazon user, which
 * is stored in the preferences so that a change of user shows across starts.
 */
public final class PurchaseDataStorage {

    private static final String CURRENT_USER = "currentUser";

    private final SharedPreferences prefs;
    private final Map<String, PurchaseData> purchases = new HashMap<String, PurchaseData>();

    public PurchaseDataStorage( final Activity activity ) {
        this.prefs = activity.getSharedPreferences( "amazonPurchases", Context.MODE_PRIVATE );
    }

    public PurchaseData newPurchaseData( final String requestId ) {
        final PurchaseData data = new PurchaseData( requestId );
        data.setRequestState( FulfillmentStatus.SENT );
        this.purchases.put( requestId, data );
        return data;
    }

    public PurchaseData getPurchaseData( final String requestId ) {
        return this.purchases.get( requestId );
    }

    public void removePurchaseData( final String requestId ) {
        this.purchases.remove( requestId );
    }

    /**
     * Fills the request's data from the response's receipt. Null when no data was kept for the
     * request id.
     */
    public PurchaseData savePurchaseReceipt( final PurchaseResponse purchaseResponse ) {
        final PurchaseData data = this.purchases.get( purchaseResponse.getRequestId() );
        if ( data == null ) {
            return null;
        }
        final Receipt receipt = purchaseResponse.getReceipt();
        data.setUserId( purchaseResponse.getUserId() );
        data.setSku( receipt.getSku() );
        data.setPurchaseToken( receipt.getPurchaseToken() );
        data.setRequestState( FulfillmentStatus.RECEIVED );
        return data;
    }

    /**
     * Stores the user as the current one.
     *
     * @return whether it differs from the user stored before
     */
    public boolean saveCurrentUser( final String userId ) {
        final boolean changed = !userId.equals( this.prefs.getString( CURRENT_USER, null ) );
        this.prefs.edit().putString( CURRENT_USER, userId ).commit();
        return changed;
    }

    public boolean isCurrentUser( final String userId ) {
        return userId != null && userId.equals( this.prefs.getString( CURRENT_USER, null ) );
    }
}
