/*
 * Keeps, for each request id, the receipt whose subscription period starts latest, and exposes
 * them as a read-only map.
 */
package com.cydelix.mobile.android.en.purchase.amazon;

import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ReceiptRegistry {
    private Map receipts;

    public ReceiptRegistry() {
        this.receipts = new HashMap();
    }

    public final void saveReceipt( final String requestId, final Receipt receipt ) {
        // A null request id or receipt is ignored.
        if( requestId == null || receipt == null ) return;

        Receipt latest = (Receipt)this.receipts.get( requestId );

        if(latest == null) {
            this.receipts.put( requestId, receipt );
        } else {
            final SubscriptionPeriod subPeriod = latest.getSubscriptionPeriod();
            final Date candidateStartDate = receipt.getSubscriptionPeriod().getStartDate();
            final Date latestStartDate = subPeriod.getStartDate();

            // With the stored period starting on day 10, a candidate starting on day 10 or 12
            // replaces it and one starting on day 8 is dropped.
            if ( !candidateStartDate.equals( latestStartDate ) && !candidateStartDate.after( latestStartDate ) ) {
                return;
            }

            this.receipts.put( requestId, receipt );
        }
    }

    public final Map getReceipts() {
        // Returns a read-only view, not a copy, so later saves show up in it.
        return Collections.unmodifiableMap( this.receipts );
    }
}
