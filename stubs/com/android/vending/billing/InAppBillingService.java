package com.android.vending.billing;

import android.content.Intent;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing service (a billing service, outside code, not shipped
 * here). It answers unpaid: prices from its own list, no purchase screen for any SKU (the purchase
 * fails), nothing owned. The answers come from {@link #store}; only a test may put in a Store that
 * pays. A purchase screen answers with RESPONSE_CODE in its result data, RESULT_OK once bought.
 */
public final class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";

	/** What the store answers. */
	public static Store store = new Store();

	private InAppBillingService() {
	}

	/** The store behind the stand-in; this one sells nothing. */
	public static class Store {
		private static final Map<String, String> PRICES = new HashMap<String, String>();
		static {
			PRICES.put("1m", "9,99 €");
			PRICES.put("12m", "79,99 €");
		}

		/** The price of a "<language>_<months>m" subscription, null for another SKU. */
		public String getPrice(String sku) {
			return PRICES.get(sku.substring(sku.indexOf('_') + 1));
		}

		/** The purchase screen for an SKU, null when it can't be bought: here none can. */
		public Intent getBuyIntent(String sku) {
			return null;
		}

		/** The SKUs the user owns: none here. */
		public List<String> getOwnedSkus() {
			return Collections.emptyList();
		}
	}

	/** The prices of the SKUs the store sells, by SKU. */
	public static Map<String, String> getSkuDetails(Collection<String> skus) {
		Map<String, String> prices = new HashMap<String, String>();
		for (String sku : skus) {
			String price = store.getPrice(sku);
			if (price != null) {
				prices.put(sku, price);
			}
		}
		return prices;
	}

	/** The purchase screen to start for a result, null when the SKU can't be bought. */
	public static Intent getBuyIntent(String sku) {
		return store.getBuyIntent(sku);
	}

	public static List<String> getPurchases() {
		return store.getOwnedSkus();
	}
}
