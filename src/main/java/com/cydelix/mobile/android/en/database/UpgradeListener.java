package com.cydelix.mobile.android.en.database;

/**
 * Listener API for database upgrading.
 */
public interface UpgradeListener
{
	/**
	 * Called after the database was upgraded from its asset.
	 */
	public void onUpgrade();
}
