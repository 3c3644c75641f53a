package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Amazon in-app purchasing SDK v1 (a billing service, outside code, not shipped
 * here). It answers unpaid: a user id, item data with prices from its own list, a purchase that
 * fails with no receipt, purchase updates with no receipts. The answers come from {@link #store};
 * only a test may put in a Store that pays. Each answer reaches the registered observer on the
 * main thread.
 */
public final class PurchasingManager {

	/** What the store answers. */
	public static Store store = new Store();

	private static BasePurchasingObserver observer;
	private static int requests;

	private PurchasingManager() {
	}

	/** The store behind the stand-in; this one sells nothing. */
	public static class Store {
		private static final Map<String, String> PRICES = new HashMap<String, String>();
		static {
			PRICES.put("1m", "9,99 €");
			PRICES.put("3m", "24,99 €");
			PRICES.put("6m", "44,99 €");
			PRICES.put("12m", "79,99 €");
		}

		private final String userId = UUID.randomUUID().toString();

		/** The user of this device. */
		public String getUserId() {
			return userId;
		}

		/** The price of a "<language>_<months>m" subscription, null for another SKU. */
		public String getPrice(String sku) {
			return PRICES.get(sku.substring(sku.indexOf('_') + 1));
		}

		/** The receipt of a purchase, null when it fails: here every purchase fails. */
		public Receipt purchase(String userId, String sku) {
			return null;
		}

		/** The receipts of the user's purchases: none here. */
		public Set<Receipt> getReceipts(String userId) {
			return Collections.emptySet();
		}
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		answer(Boolean.TRUE);
	}

	public static String initiateGetUserIdRequest() {
		String requestId = nextRequestId();
		String userId = store.getUserId();
		answer(new GetUserIdResponse(requestId, userId, userId != null ? GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL
				: GetUserIdResponse.GetUserIdRequestStatus.FAILED));
		return requestId;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		String requestId = nextRequestId();
		Map<String, Item> items = new HashMap<String, Item>();
		Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			String price = store.getPrice(sku);
			if (price != null) {
				items.put(sku, new Item(sku, price));
			} else {
				unavailable.add(sku);
			}
		}
		answer(new ItemDataResponse(requestId, items, unavailable, unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
				: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS));
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		String requestId = nextRequestId();
		String userId = store.getUserId();
		Receipt receipt = null;
		PurchaseResponse.PurchaseRequestStatus status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		if (store.getPrice(sku) != null) {
			receipt = store.purchase(userId, sku);
			status = receipt != null ? PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL : PurchaseResponse.PurchaseRequestStatus.FAILED;
		}
		answer(new PurchaseResponse(requestId, userId, status, receipt));
		return requestId;
	}

	/** Every receipt comes in one answer, so the offset given back follows the last one. */
	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		String requestId = nextRequestId();
		String userId = store.getUserId();
		Set<Receipt> receipts = store.getReceipts(userId);
		answer(new PurchaseUpdatesResponse(requestId, userId, receipts, new Offset(receipts.size())));
		return requestId;
	}

	private static String nextRequestId() {
		return String.valueOf(++requests);
	}

	/** Hands the response to the observer on the main thread. */
	private static void answer(final Object response) {
		final BasePurchasingObserver to = observer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (response instanceof Boolean) {
					to.onSdkAvailable(((Boolean) response).booleanValue());
				} else if (response instanceof GetUserIdResponse) {
					to.onGetUserIdResponse((GetUserIdResponse) response);
				} else if (response instanceof ItemDataResponse) {
					to.onItemDataResponse((ItemDataResponse) response);
				} else if (response instanceof PurchaseResponse) {
					to.onPurchaseResponse((PurchaseResponse) response);
				} else {
					to.onPurchaseUpdatesResponse((PurchaseUpdatesResponse) response);
				}
			}
		});
	}
}
