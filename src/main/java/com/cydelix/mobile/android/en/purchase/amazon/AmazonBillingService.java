/*
 * Implements the shared billing interface on the Amazon in-app purchasing SDK and also acts as the
 * callback that PurchaseObserver reports SDK responses to. initialize must run first: it creates
 * the purchase storage, registers the observer, and requests the user id and the item data for
 * every known SKU. Those two responses fill userId and itemData, and the listener hears true only
 * once both are present; either failure clears its field and reports false at once.
 */
package com.cydelix.mobile.android.en.purchase.amazon;

import android.app.Activity;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.purchase.AvailabilityListener;
import com.cydelix.mobile.android.en.purchase.BillingService;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.IntValue;
import com.cydelix.mobile.android.en.tracker.StringValue;
import com.cydelix.mobile.android.en.util.AnalyticsTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Billing service for the Amazon app store.
 */
public final class AmazonBillingService implements BillingService,
		PurchaseObserver2
{
	/**
	 * Every SKU item data is requested for, each a lowercase code, an underscore and a number
	 * followed by m; getPrice2 and startPurchase build names of the same form, and a SKU outside
	 * this set gets no item data, so its price comes back empty.
	 */
	private static final Set skus = new HashSet( Arrays.asList( new String[]
		{ "eng_1m", "eng_3m",
		 "eng_6m", "eng_12m", "spa_1m", "spa_3m", "spa_6m", "spa_12m", "ita_1m",
		 "ita_3m", "ita_6m", "ita_12m", "fra_1m", "fra_3m", "fra_6m",
		 "fra_12m", "deu_1m", "deu_3m", "deu_6m", "deu_12m", "por_1m",
		 "por_3m", "por_6m", "por_12m", "swe_1m", "swe_3m", "swe_6m",
		 "swe_12m", "tur_1m", "tur_3m", "tur_6m", "tur_12m", "nld_1m",
		 "nld_3m", "nld_6m", "nld_12m", "ind_1m", "ind_3m", "ind_6m",
		 "ind_12m", "pol_1m", "pol_3m", "pol_6m", "pol_12m", "dan_1m",
		 "dan_3m", "dan_6m", "dan_12m", "nor_1m", "nor_3m", "nor_6m",
		 "nor_12m", "rus_1m", "rus_3m", "rus_6m", "rus_12m" } ) );

	/** Holds the singleton instance. */
	private static AmazonBillingService instance;

	/** the current Amazon userId */
	private String userId;

	/** the available SKUs as retrieved from the Amazon backend */
	private Map itemData;

	/** to notify the listener when Amazon store is available  */
	private AvailabilityListener listener;
	
	/** the store of purchase data */
	private static PurchaseDataStorage purchaseStore;

	@Override
	public String getPrice2( String appId, int length )
	{
		// For example "ENG" and 6 become "eng_6m"; before item data arrives, or for a SKU not in
		// it, the result is an empty string.
		return priceOf( appId.toLowerCase() + "_" + length + "m" );
	}

	@Override
	public void startPurchase( final Activity requestingActivity, String appId, final int length )
	{
		String productSku = appId.toLowerCase() + "_" + length + "m";
		new StringBuilder().append( "startPurchase: sku (" ).append( productSku ).append(
				")" );
		// The SDK returns a request id at once and delivers the outcome later to
		// PurchaseObserver.onPurchaseResponse, which reads this record back by that id to recover
		// the SKU; purchaseStore only exists after initialize.
		String requestId = PurchasingManager.initiatePurchaseRequest( productSku );
		PurchaseData data = purchaseStore.newPurchaseData( requestId );
		data.setSku( productSku );
		new StringBuilder().append( "startPurchase: requestId (" ).append( requestId )
				.append( ") requestState (" ).append( data.getRequestState() ).append( ")" );
	}

	@Override
	public boolean isPurchasePossible()
	{
		new StringBuilder().append( "purchasePossible: userId (" ).append( userId )
				.append( ") availablePurchases (" ).append( itemData ).append(
						")" );
		// True only after the user id and item data responses have both succeeded and neither has
		// failed since, because each failure callback sets its field back to null.
		return ( userId != null )
				&& ( itemData != null );
	}

	/**
	 * Notifies the listener about the availability of the Amazon store.
	 * 
	 * @param isAvailable
	 */
	private void notifyAvailability( boolean isAvailable )
	{
		if ( listener == null )
		{
			return;
		}
		if ( !isAvailable )
		{
			// no need to check if purchase is possible
			listener.onAvailabilityChanged( false );
		}
		else
		{
			// Whichever of the user id and item data responses arrives first triggers nothing
			// here; the second one reports true.
			if ( isPurchasePossible() )
			{
				listener.onAvailabilityChanged( true );
			}
		}
	}

	/**
	 * @param sku
	 * @return the price for a given SKU, as retrieved from the Amazon services
	 */
	private String priceOf( String sku )
	{
		if ( ( itemData != null ) && itemData.containsKey( sku ) )
		{
			return ( (Item)itemData.get( sku ) ).getPrice();
		}
		return new String();
	}

	/** refreshes the user's login after a purchase */
	private void recordPurchase( String purchaseToken, String sku, String userId )
	{
		String amazonPrice = priceOf( sku );
		AccountService.refreshLogin();
	}

	/**
	 * @param s
	 * @return all digits of the passed string as int, 0 if there are none
	 *         or they don't form a valid int.
	 */
	private static int parseDigits( String s )
	{
		// Removes every non-digit, so "eng_12m" becomes "12" and parses to 12; no digits leave an
		// empty string and a run too long for an int fails to parse, and both give 0.
		s = s.replaceAll( "\\D*", "" );
		int ret = 0;
		try
		{
			ret = Integer.parseInt( s );
		}
		catch ( NumberFormatException e )
		{
		}
		return ret;
	}

	@Override
	public void initialize( Activity requestingActivity, AvailabilityListener availabilityListener ) {
		this.listener = availabilityListener;
        // The same storage goes to the observer, so records written by startPurchase are the ones
        // the observer reads and removes by request id.
        this.purchaseStore = new PurchaseDataStorage( requestingActivity );
        PurchaseObserver pObserver = new PurchaseObserver( requestingActivity, purchaseStore );
        pObserver.setCallback( AmazonBillingService.getInstance() );
        PurchasingManager.registerObserver( pObserver );
        // The observer answers with onSubscriptionStatus or onUserIdResponse; on success it also
        // starts a full purchase-updates sync.
        PurchasingManager.initiateGetUserIdRequest();
        new StringBuilder().append( "onResume: call initiateItemDataRequest for skus: " ).append( skus );
		// The result reaches onProductDataResponse, and any unavailable SKUs first reach
		// onPurchaseUpdatesReceived.
		PurchasingManager.initiateItemDataRequest( skus );
	}
	
	public static AmazonBillingService getInstance()
	{
		if ( instance == null )
		{
			instance = new AmazonBillingService();
		}

		return instance;
	}

	@Override
	public void onSubscriptionStatus( String userId, boolean didCurrentUserChange )
	{
		new StringBuilder().append( "onGetUserIdResponseSuccess: update display if userId (" ).append( userId )
				.append( ") user changed from previous stored user (" ).append( didCurrentUserChange ).append( ")" );
		// Called by the observer after a successful user id response; availability turns true only
		// if item data is already held.
		this.userId = userId;
        notifyAvailability( true );
	}

	@Override
	public void onUserIdResponse( String requestId )
	{
        new StringBuilder().append( "onItemDataResponseFailed: for requestId (" ).append( requestId ).append( ")" );
		// Called when the user id request fails; isPurchasePossible stays false until a later
		// success.
		userId = null;
		notifyAvailability( false );
	}

	@Override
	public void onPurchaseUpdatesReceived( Set unavailableSkus )
	{
        new StringBuilder().append( "onItemDataResponseSuccessfulWithUnavailableSkus: for (" ).append( unavailableSkus.size() ).append( ") unavailableSkus " ).append( unavailableSkus );
	}

	@Override
	public void onProductDataResponse( Map itemData ) {
        final Set<Entry<String, Item>> entrySet = itemData.entrySet();
        final Iterator<Entry<String, Item>> itr = entrySet.iterator();
        while ( itr.hasNext() )
        {
            final Entry<String, Item> entry = itr.next();
            final String sku = entry.getKey();
            final Item item = entry.getValue();
            new StringBuilder().append( "onItemDataResponseSuccessful: sku (" ).append( sku ).append( ") item (" ).append( item ).append( ")" );
        }
        this.itemData = itemData;
        notifyAvailability( true );
	}

	@Override
	public void onPurchaseFailed( String requestId )
	{
        new StringBuilder().append( "onItemDataResponseFailed: for requestId (" ).append( requestId ).append( ")" );
		// Called when the item data request fails; every price becomes empty and purchases
		// impossible until new item data arrives.
		itemData = null;
		notifyAvailability( false );
	}

	@Override
	public void onPurchaseResponse( String userId, String sku, String purchaseToken )
	{
        new StringBuilder().append( "onPurchaseResponseSuccess: for userId (" ).append( userId ).append( ") sku (" ).append( sku ).append( ") purchaseToken (" ).append( purchaseToken ).append( ")" );
        
        recordPurchase( purchaseToken, sku, userId );

        // report the purchase as an ad conversion
		com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(
				AppUtils.appContext.getApplicationContext(), "YOUR_CONVERSION_ID",
				"YOUR_CONVERSION_LABEL", "50.000000", true );

		// The number comes from the SKU, so "spa_3m" tracks a period of 3, sent to two trackers in
		// different wrappers.
		int days = parseDigits( sku );
		{
			HashMap eventProperties = new HashMap();
			eventProperties.put( "period", new IntValue( days ) );

			EventTracker.trackWithProperties( "in_app_purchase:success", eventProperties );
		}

		{
			HashMap newEventProperties = new HashMap();
			newEventProperties.put( "period", new Integer( days ) );

			AnalyticsTracker.trackEvent( "in_app_purchase:success", newEventProperties );
		}
	}

	@Override
	public void onProductResponse( String userId, String sku ) {
        new StringBuilder().append( "onPurchaseResponseAlreadyEntitled: for userId (" ).append( userId ).append( ") sku (" ).append( sku ).append( ")" );
	}

	@Override
	public void onRevokedSku( String sku ) {
        new StringBuilder().append( "onPurchaseResponseInvalidSKU: for userId (" ).append( this.userId ).append( ") sku (" ).append( sku ).append( ")" );
	}

	@Override
	public void onRequestFailed( String requestId, String sku ) {
        new StringBuilder().append( "onPurchaseResponseFailed: for requestId (" ).append( requestId ).append( ") sku (" ).append( sku ).append( ")" );
		// A period parsed from the SKU, e.g. 12 for "fra_12m", is tracked with a fixed error text,
		// as no reason is passed in.
		int days = parseDigits( sku );
		HashMap eventProperties = new HashMap();
		eventProperties.put( "period", new IntValue( days ) );
		eventProperties.put( "error", new StringValue( "Unknown Error" ) );
		EventTracker.trackWithProperties( "in_app_purchase:failure", eventProperties );
	}

	@Override
	public void onPurchaseUpdatesResponseSuccessSku( String userId, String sku, String purchaseToken, boolean isSubscriptionActive )
	{
		new StringBuilder().append( "onPurchaseUpdatesResponseSuccess: for userId (" ).append( userId ).append( ") sku (" ).append( sku ).append( ") purchaseToken (" ).append( purchaseToken ).append( ") isSubscriptionActive (" ).append( isSubscriptionActive ).append( ")" );

		// Only an active subscription refreshes the login.
		if ( isSubscriptionActive )
		{
			// we got a valid subscription from the Amazon backend
			recordPurchase( purchaseToken, sku, userId );
		}
	}

	@Override
	public void onUnavailable( String requestId )
	{
		new StringBuilder().append( "onPurchaseUpdatesResponseFailed: for requestId (" ).append( requestId ).append( ")" );
	}
	
}
