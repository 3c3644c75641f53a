package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK v1 receipt of a subscription (outside code, not
 * shipped here). The stand-in's own store makes none; a test's paying store may.
 */
public final class Receipt {

	private final String sku;
	private final String purchaseToken;
	private final SubscriptionPeriod subscriptionPeriod;

	public Receipt(String sku, String purchaseToken, SubscriptionPeriod subscriptionPeriod) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
		this.subscriptionPeriod = subscriptionPeriod;
	}

	public Item.ItemType getItemType() {
		return Item.ItemType.SUBSCRIPTION;
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public SubscriptionPeriod getSubscriptionPeriod() {
		return subscriptionPeriod;
	}
}
