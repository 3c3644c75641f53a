package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK v1 item (outside code, not shipped here): an SKU
 * and its price.
 */
public final class Item {

	/** The kinds of item; this app sells subscriptions. */
	public enum ItemType {
		SUBSCRIPTION
	}

	private final String sku;
	private final String price;

	Item(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return sku + " " + price;
	}
}
