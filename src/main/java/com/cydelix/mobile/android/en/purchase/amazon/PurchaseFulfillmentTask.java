package com.cydelix.mobile.android.en.purchase.amazon;

import android.os.AsyncTask;

/**
 * Fulfills a successful purchase in the background, where the callback may refresh the login, and
 * marks its data fulfilled.
 */
public final class PurchaseFulfillmentTask extends AsyncTask<PurchaseData, Void, Void> {

    private final PurchaseObserver observer;

    public PurchaseFulfillmentTask( final PurchaseObserver observer ) {
        this.observer = observer;
    }

    @Override
    protected Void doInBackground( final PurchaseData... purchases ) {
        final PurchaseData data = purchases[0];
        this.observer.callback.onPurchaseResponse( data.getUserId(), data.getSku(), data.getPurchaseToken() );
        data.markFulfilled();
        data.setRequestState( FulfillmentStatus.FULFILLED );
        return null;
    }
}
