package com.amazon.inapp.purchasing;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the Amazon in-app purchasing SDK v1 purchase-updates answer (outside code, not
 * shipped here): the user's receipts in one page, no revoked SKUs.
 */
public final class PurchaseUpdatesResponse {

	public enum PurchaseUpdatesRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final String requestId;
	private final String userId;
	private final Set<Receipt> receipts;
	private final Offset offset;

	PurchaseUpdatesResponse(String requestId, String userId, Set<Receipt> receipts, Offset offset) {
		this.requestId = requestId;
		this.userId = userId;
		this.receipts = receipts;
		this.offset = offset;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getUserId() {
		return userId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return PurchaseUpdatesRequestStatus.SUCCESSFUL;
	}

	public Set<Receipt> getReceipts() {
		return receipts;
	}

	public Set<String> getRevokedSkus() {
		return Collections.emptySet();
	}

	public Offset getOffset() {
		return offset;
	}

	public boolean isMore() {
		return false;
	}
}
