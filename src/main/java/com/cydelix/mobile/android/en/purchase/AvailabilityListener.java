package com.cydelix.mobile.android.en.purchase;

/**
 * Listens to the availability of the store-specific billing services.
 */
public interface AvailabilityListener
{
	/**
	 * False when the store becomes unusable, true once purchases are possible.
	 */
	public void onAvailabilityChanged( boolean isAvailable );

}
