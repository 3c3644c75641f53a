package com.cydelix.mobile.android.en.purchase;

import android.app.Activity;

/** Common interface for store-specific implementations (google play/Amazon app store) */
public interface BillingService
{
	/**
	 * Price shown for the app's product of the given length; for Amazon, length is in months.
	 */
	public abstract String getPrice2( String appId, int length );

	public abstract void startPurchase( Activity requestingActivity, String appId, int length );

	boolean isPurchasePossible();

	void initialize( Activity requetingActivity, AvailabilityListener availabilityListener );
}
