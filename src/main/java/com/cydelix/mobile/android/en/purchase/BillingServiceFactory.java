package com.cydelix.mobile.android.en.purchase;

import android.content.Context;

import com.cydelix.mobile.android.en.purchase.amazon.AmazonBillingService;
import com.cydelix.mobile.android.en.billing.BillingManager;
import com.cydelix.mobile.android.en.version.AppInfo;

/** Factory for billing service implementations of respective stores */
public final class BillingServiceFactory
{
	/** the app information store */
	private static AppInfo service = AppInfo.getInstance();

	/**
	 * Returns the billing service for the given context: the Amazon one for Amazon builds,
	 * the {@link BillingManager} otherwise.
	 */
	public static BillingService getBillingService( Context context )
	{
		// Both branches return singletons, so all callers in one build share one service and its
		// state.
		return AppInfo.isAmazonBuild( context ) ? AmazonBillingService.getInstance()
				: BillingManager.getInstance();
	}
}
