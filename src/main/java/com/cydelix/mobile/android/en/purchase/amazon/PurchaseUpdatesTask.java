package com.cydelix.mobile.android.en.purchase.amazon;

import android.os.AsyncTask;

import com.amazon.inapp.purchasing.Receipt;

import java.util.Date;

/**
 * Goes through a page of purchase updates in the background, where the callback may refresh the
 * login: the latest receipt of each subscription tells whether it still runs (no end date, or one
 * still ahead); revoked SKUs are passed on.
 */
public final class PurchaseUpdatesTask extends AsyncTask<PurchaseUpdatesData, Void, Void> {

    private final PurchaseObserver observer;

    public PurchaseUpdatesTask( final PurchaseObserver observer ) {
        this.observer = observer;
    }

    @Override
    protected Void doInBackground( final PurchaseUpdatesData... updates ) {
        final PurchaseUpdatesData data = updates[0];
        final ReceiptRegistry latest = new ReceiptRegistry();
        for ( final Receipt receipt : data.getReceipts() ) {
            if ( receipt.getSubscriptionPeriod() != null ) {
                latest.saveReceipt( receipt.getSku(), receipt );
            }
        }
        final Date now = new Date();
        for ( final Object value : latest.getReceipts().values() ) {
            final Receipt receipt = (Receipt) value;
            final Date endDate = receipt.getSubscriptionPeriod().getEndDate();
            this.observer.callback.onPurchaseUpdatesResponseSuccessSku( data.getUserId(), receipt.getSku(),
                    receipt.getPurchaseToken(), endDate == null || endDate.after( now ) );
        }
        for ( final String sku : data.getRevokedSkus() ) {
            this.observer.callback.onRevokedSku( sku );
        }
        return null;
    }
}
