/*
 * Turns the Amazon SDK's response objects into calls on a PurchaseObserver2 callback, using the
 * shared purchase storage to track the current user and pending requests. setCallback must be
 * called before responses arrive, since the handlers use the callback without a null check. A
 * successful user id response saves the user and starts a purchase-updates sync from the
 * beginning, which pages on through returned offsets. Purchase and purchase-updates responses for
 * anyone but the stored current user are dropped, and receipt processing and fulfillment are
 * handed to tasks.
 */
package com.cydelix.mobile.android.en.purchase.amazon;

import android.app.Activity;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.GetUserIdResponse.GetUserIdRequestStatus;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.ItemDataResponse.ItemDataRequestStatus;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Set;

/**
 * Receives the responses of the Amazon purchasing SDK and passes them on to the callback.
 */
public final class PurchaseObserver extends BasePurchasingObserver {

    /**
     * Set through setCallback after construction.
     */
    PurchaseObserver2 callback;
    /**
     * Shared with the billing service, which writes the pending purchase records this class reads
     * and removes.
     */
    PurchaseDataStorage purchaseStore;

    public PurchaseObserver( final Activity activity, final PurchaseDataStorage purchaseStore) {
        super( activity );

        this.purchaseStore = purchaseStore;
    }
    
    /**
     * @param callback
     *          receives the results of the purchasing requests.
     */
    public void setCallback( PurchaseObserver2 callback )
    {
    	this.callback = callback;
    }

    @Override
    public void onSdkAvailable( final boolean isSandboxMode )
    {
        new StringBuilder().append( "onSdkAvailable: isSandboxMode: " ).append( isSandboxMode );
    }

    @Override
    public void onGetUserIdResponse( final GetUserIdResponse getUserIdResponse )
    {
        new StringBuilder().append( "onGetUserIdResponse: requestId (" ).append( getUserIdResponse.getRequestId() )
                        .append( ") userIdRequestStatus: " ).append( getUserIdResponse.getUserIdRequestStatus() )
                        .append( ")" );

        final GetUserIdRequestStatus getUserIdRequestStatus = getUserIdResponse.getUserIdRequestStatus();
        // Only SUCCESSFUL and FAILED are handled; any other status does nothing.
        switch ( getUserIdRequestStatus )
        {
        case SUCCESSFUL:
            final String userId = getUserIdResponse.getUserId();
            new StringBuilder().append( "onGetUserIdResponse: save userId (" ).append( userId ).append( ") as current user" );
            // The returned flag tells whether this id differs from the previously stored user and
            // is passed on to the callback.
            final boolean didCurrentUserChange = purchaseStore.saveCurrentUser( userId );

                // Provide the user data to the callback
                new StringBuilder().append( "onGetUserIdResponse: call onGetUserIdResponseSuccess for userId (" ).append( userId )
                                .append( ") userChanged (" ).append( didCurrentUserChange ).append( ")" );
                callback.onSubscriptionStatus( userId, didCurrentUserChange );

                // call initiatePurchaseUpdatesRequest with offset Offset.BEGINNING for a full sync
                new StringBuilder().append( "onGetUserIdResponse: call initiatePurchaseUpdatesRequest from offset (" ).append( Offset.BEGINNING )
                                .append( ")" );
                // Runs after the user is saved, so the isCurrentUser checks on later
                // purchase-updates responses compare against this id.
                PurchasingManager.initiatePurchaseUpdatesRequest( Offset.BEGINNING );

            break;

        case FAILED:
            callback.onUserIdResponse( getUserIdResponse.getRequestId() );
            break;
        }
    }

    @Override
    public void onItemDataResponse( final ItemDataResponse itemDataResponse )
    {
        final ItemDataRequestStatus status = itemDataResponse.getItemDataRequestStatus();
        new StringBuilder().append( "onItemDataResponse: itemDataRequestStatus (" ).append( status ).append( ")" );

        switch ( status )
        {
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
            {
                final Set<String> unavailableSkus = itemDataResponse.getUnavailableSkus();
                new StringBuilder().append( "onItemDataResponse: " ).append( unavailableSkus.size() )
                        .append( " unavailable skus" );
                // An empty set is not forwarded, so onPurchaseUpdatesReceived only sees actual
                // unavailable SKUs.
                if ( !unavailableSkus.isEmpty() ) {
                	this.callback.onPurchaseUpdatesReceived( unavailableSkus );
                }
            }
            // falls through to also pass on the available items

            case SUCCESSFUL:
                // pass the retrieved item data to the callback
            	callback.onProductDataResponse( itemDataResponse.getItemData() );
                break;

            case FAILED:
            	// Reported through onPurchaseFailed, which clears the billing service's item data.
            	callback.onPurchaseFailed( itemDataResponse.getRequestId() );
                break;
        }
    }
    
    @Override
    public void onPurchaseUpdatesResponse( final PurchaseUpdatesResponse purchaseUpdatesResponse )
    {
        final String userId = purchaseUpdatesResponse.getUserId();
        final PurchaseUpdatesRequestStatus status = purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus();
        new StringBuilder().append( "onPurchaseUpdatesResponse: userId (" ).append( userId )
                .append( ") purchaseUpdatesRequestStatus (" ).append( status ).append( ")" );

        // A response for another user is ignored whole, including its offset, so no further page
        // is requested for it.
        final boolean isCurrentUser = purchaseStore.isCurrentUser( userId );
        if ( !isCurrentUser )
        {
            new StringBuilder().append( "onPurchaseUpdatesResponse: userId (" ).append( userId )
                    .append( ") in response is NOT the same as current user!" );
            return;
        }

        switch ( status )
        {
        case SUCCESSFUL:
            final Set<Receipt> receipts = purchaseUpdatesResponse.getReceipts();
            final Set<String> revokedSkus = purchaseUpdatesResponse.getRevokedSkus();
            new StringBuilder().append( "onPurchaseUpdatesResponse: (" ).append( receipts.size() ).append( ") receipts and (" ).append( revokedSkus.size() )
                            .append( ") revoked SKUs" );

            // process the receipts and revoked SKUs in the background
            if ( !receipts.isEmpty() || !revokedSkus.isEmpty() )
            {
                // Nothing is scheduled when both sets are empty, yet paging below still continues.
                final PurchaseUpdatesData data = new PurchaseUpdatesData( purchaseUpdatesResponse.getUserId(), receipts, revokedSkus );
                new PurchaseUpdatesTask( this ).execute( data );
            }

            // more pages of data, continue query
            final Offset newOffset = purchaseUpdatesResponse.getOffset();
            final boolean hasMore = purchaseUpdatesResponse.isMore();
            // While the response reports more data, a new request from the returned offset fetches
            // the next page, whose response comes back to this method; paging ends at the first
            // page without more.
            if ( hasMore )
            {
                new StringBuilder().append( "onPurchaseUpdatesResponse: more updates, call initiatePurchaseUpdatesRequest with offset: " ).append( newOffset );
                PurchasingManager.initiatePurchaseUpdatesRequest( newOffset );
            }
            break;

        case FAILED:
            new StringBuilder().append( "onPurchaseUpdatesResponse: FAILED: response: " ).append( purchaseUpdatesResponse );
        	// A failed sync is reported through onUnavailable and is not retried here.
        	callback.onUnavailable( purchaseUpdatesResponse.getRequestId() );
            break;
        }
    }

    
    // response to a purchase request
    @Override
    public void onPurchaseResponse( final PurchaseResponse purchaseResponse )
    {
        final String requestId = purchaseResponse.getRequestId();
        final String userId = purchaseResponse.getUserId();
        final PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();
        new StringBuilder().append( "onPurchaseResponse: requestId (" ).append( requestId ).append( ") userId (" )
                        .append( userId ).append( ") purchaseRequestStatus (" ).append( status ).append( ")" );

        final boolean isCurrentUser = purchaseStore.isCurrentUser( userId );
        if ( !isCurrentUser )
        {
            new StringBuilder().append( "onPurchaseResponse: userId (" ).append( userId )
                            .append( ") in response is NOT the same as current user!" );
            return;
        }

        PurchaseData purchaseData;

        switch ( status )
        {
        case SUCCESSFUL: // purchase succeeded, fulfill entitlements
            final Receipt receipt = purchaseResponse.getReceipt();

            new StringBuilder().append( "onPurchaseResponse: receipt itemType (" ).append( receipt.getItemType() )
                            .append( ") SKU (" ).append( receipt.getSku() )
                            .append( ") purchaseToken (" ).append( receipt.getPurchaseToken() )
                            .append( ") subscriptionPeriod (" ).append( receipt.getSubscriptionPeriod() )
                            .append( ")" );
            new StringBuilder().append( "onPurchaseResponse: call savePurchaseReceipt for requestId (" )
                            .append( purchaseResponse.getRequestId() ).append( ")" );

            // Storage turns the response into the saved PurchaseData for this request; null means
            // nothing was saved and fulfillment is skipped.
            purchaseData = purchaseStore.savePurchaseReceipt( purchaseResponse );
            if ( purchaseData == null )
            {
                new StringBuilder().append( "onPurchaseResponse: could not save purchase receipt for requestId (" )
                                .append( purchaseResponse.getRequestId() ).append( "), skipping fulfillment" );
                return;
            }

            // This case calls no callback itself; the task gets this observer and the saved
            // record.
            new PurchaseFulfillmentTask( this ).execute( purchaseData );
            break;

        case ALREADY_ENTITLED: // user is already entitled. no new action needed.
            // The pending record from startPurchase is read and then removed, so a repeated
            // response for the same id finds none and passes a null SKU.
            purchaseData = purchaseStore.getPurchaseData( requestId );
            purchaseStore.removePurchaseData( requestId );

            String sku = null;
            if ( purchaseData != null )
            {
                sku = purchaseData.getSku();
            }

            callback.onProductResponse( userId, sku );
            break;

        case INVALID_SKU: // SKU did not exist. Log/report the error.
            // remove from the store
            purchaseData = purchaseStore.getPurchaseData( requestId );
            // As above, the record is removed first and a missing record gives a null SKU.
            purchaseStore.removePurchaseData( requestId );

            String invalidSku = null;
            if ( purchaseData != null )
            {
                invalidSku = purchaseData.getSku();
            }

            callback.onRevokedSku( invalidSku );

            break;

        case FAILED: // purchase failed. do not fulfill. Report as an error. No revocation will be done.
            // remove from the store
            purchaseData = purchaseStore.getPurchaseData( requestId );
            // Same lookup and removal as the cases above.
            purchaseStore.removePurchaseData( requestId );

            String failedSku = null;
            if ( purchaseData != null )
            {
                failedSku = purchaseData.getSku();
            }

            // onRequestFailed tracks the failure using this SKU.
            callback.onRequestFailed( requestId, failedSku );
            break;
        }
    }
}
