package com.cydelix.mobile.android.en.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;

import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.Language;
import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.purchase.AvailabilityListener;
import com.cydelix.mobile.android.en.purchase.BillingService;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.IntValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing service for the Google Play store. SKUs are formed as for Amazon: lower-case app id,
 * "_", length and "m". A purchase opens the store's purchase screen, whose answer comes back
 * through the activity's onActivityResult to {@link #handleActivityResult}.
 */
public final class BillingManager implements BillingService
{
	/** request code of the store's purchase screen */
	static final int PURCHASE_REQUEST_CODE = 1001;

	/** Holds the singleton instance. */
	private static BillingManager instance;

	/** the prices the store gives, by SKU; null until initialized */
	private Map<String, String> prices;

	/** the length of the purchase in progress, in months */
	private int pendingLength;

	public static BillingManager getInstance()
	{
		if ( instance == null )
		{
			instance = new BillingManager();
		}
		return instance;
	}

	/** The manager also handles the purchase screen's activity results. */
	public static BillingManager getHelper()
	{
		return getInstance();
	}

	private static String sku( String appId, int length )
	{
		return appId.toLowerCase() + "_" + length + "m";
	}

	/**
	 * Unknown SKUs, or prices that have not arrived yet, give an empty string rather than null.
	 */
	@Override
	public String getPrice2( String appId, int length )
	{
		String price = ( prices != null ) ? prices.get( sku( appId, length ) ) : null;
		return ( price != null ) ? price : "";
	}

	@Override
	public boolean isPurchasePossible()
	{
		return ( prices != null ) && !prices.isEmpty();
	}

	/**
	 * Asks the store for the prices of every language's 1 and 12 month subscriptions, and records
	 * a subscription the user already owns as a purchase.
	 */
	@Override
	public void initialize( Activity requestingActivity, AvailabilityListener availabilityListener )
	{
		List<String> skus = new ArrayList<String>();
		for ( Object language : Language.getAll() )
		{
			skus.add( sku( ( (LanguageBase)language ).getIsoCode(), 1 ) );
			skus.add( sku( ( (LanguageBase)language ).getIsoCode(), 12 ) );
		}
		prices = InAppBillingService.getSkuDetails( skus );
		for ( String owned : InAppBillingService.getPurchases() )
		{
			if ( prices.containsKey( owned ) )
			{
				recordPurchase();
			}
		}
		if ( availabilityListener != null )
		{
			availabilityListener.onAvailabilityChanged( isPurchasePossible() );
		}
	}

	/**
	 * Opens the store's purchase screen; a purchase the store can't offer fails at once.
	 */
	@Override
	public void startPurchase( Activity requestingActivity, String appId, int length )
	{
		pendingLength = length;
		Intent buyIntent = InAppBillingService.getBuyIntent( sku( appId, length ) );
		if ( buyIntent == null )
		{
			track( "in_app_purchase:failure", length );
			return;
		}
		requestingActivity.startActivityForResult( buyIntent, PURCHASE_REQUEST_CODE );
	}

	/**
	 * Takes the purchase screen's answer: a purchase is recorded only when the screen returned
	 * RESULT_OK with the store's RESULT_OK; a cancelled or failed one is only tracked.
	 *
	 * @return false for the results of other screens, which are left alone
	 */
	public boolean handleActivityResult( int requestCode, int resultCode, Intent data )
	{
		if ( requestCode != PURCHASE_REQUEST_CODE )
		{
			return false;
		}
		if ( ( resultCode == Activity.RESULT_OK ) && ( data != null )
				&& ( data.getIntExtra( InAppBillingService.RESPONSE_CODE, -1 ) == InAppBillingService.RESULT_OK ) )
		{
			recordPurchase();
			track( "in_app_purchase:success", pendingLength );
		}
		else
		{
			track( "in_app_purchase:failure", pendingLength );
		}
		return true;
	}

	/** refreshes the user's login after a purchase, off the main thread */
	private void recordPurchase()
	{
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				AccountService.refreshLogin();
			}
		} ).start();
	}

	private static void track( String event, int length )
	{
		HashMap eventProperties = new HashMap();
		eventProperties.put( "period", new IntValue( length ) );
		EventTracker.trackWithProperties( event, eventProperties );
	}
}
