/*
 * Holds a user id with the receipts and revoked SKUs of one page of purchase updates, as
 * PurchaseUpdatesTask reads them.
 */
package com.cydelix.mobile.android.en.purchase.amazon;

import com.amazon.inapp.purchasing.Receipt;

import java.util.Set;

/**
 * One page of purchase updates for a user: its receipts and revoked SKUs.
 */
public final class PurchaseUpdatesData {

    private final String userId;
    /**
     * The sets are kept as passed, not copied, so changes made by the caller or through the
     * getters show on both sides.
     */
    private final Set<Receipt> receipts;
    private final Set<String> revokedSkus;

    public PurchaseUpdatesData( final String userId, final Set<Receipt> receipts, final Set<String> revokedSkus ) {
        this.userId = userId;
        this.receipts = receipts;
        this.revokedSkus = revokedSkus;
    }

    public String getUserId() {
        return this.userId;
    }

    public Set<Receipt> getReceipts() {
        return this.receipts;
    }

    public Set<String> getRevokedSkus() {
        return this.revokedSkus;
    }
}
