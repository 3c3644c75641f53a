package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Amazon in-app purchasing SDK v1 item-data answer (outside code, not shipped
 * here): the items by SKU and the SKUs the store does not sell.
 */
public final class ItemDataResponse {

	public enum ItemDataRequestStatus {
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private final String requestId;
	private final Map<String, Item> itemData;
	private final Set<String> unavailableSkus;
	private final ItemDataRequestStatus status;

	ItemDataResponse(String requestId, Map<String, Item> itemData, Set<String> unavailableSkus, ItemDataRequestStatus status) {
		this.requestId = requestId;
		this.itemData = itemData;
		this.unavailableSkus = unavailableSkus;
		this.status = status;
	}

	public String getRequestId() {
		return requestId;
	}

	public Map<String, Item> getItemData() {
		return itemData;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}
}
