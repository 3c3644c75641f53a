package com.cydelix.mobile.android.en.database;

import android.content.Context;

import com.cydelix.mobile.android.en.util.AssetCopier;
import com.reporting.analytics.ErrorReporter;

/**
 * Process-wide singleton that opens databases and replaces them with their bundled asset copy
 * after a create or upgrade.
 */
public final class DatabaseUpgrader
{
	/** The singleton instance. */
	private static DatabaseUpgrader instance;

	/** Copies the asset databases into place. */
	private AssetCopier dataStore = AssetCopier.getInstance();

	/**
	 * Singleton constructor enforcement.
	 */
	private DatabaseUpgrader()
	{
		super();

		return;
	}

	/**
	 * Returns the singleton instance of DatabaseUpgrader.
	 * 
	 * @return the instance.
	 */
	public static DatabaseUpgrader getInstance()
	{
		if ( instance == null )
		{
			instance = new DatabaseUpgrader();
		}

		return instance;
	}

	/**
	 * Opens a database, copying the asset database if needed.
	 * 
	 * @param context the context to use when opening.
	 * @param dbName the name of the local database.
	 * @param assetName the name of the asset (to copy data from).
	 * @param dbVersion the database version.
	 * @param listener the UpgradeListener to notify after an upgrade.
	 * @return a reference to the preloaded database helper.
	 */
	public final PreloadedDatabaseHelper openAndUpgrade( final Context context, final String dbName, final String assetName, final int dbVersion,
			final UpgradeListener listener )
	{
		PreloadedDatabaseHelper dbHelper = new PreloadedDatabaseHelper( context, dbName, assetName, dbVersion );

		// Opening the database lets SQLiteOpenHelper run its create or upgrade step before the
		// flag below is read. Both are closed before the asset copy replaces the file.
		dbHelper.getReadableDatabase().close();
		dbHelper.close();

		if ( dbHelper.isCreatedOrUpgraded() )
		{
			new StringBuilder().append( "upgrade db: " ).append( dbName );

			try
			{
				dataStore.copyAsset( assetName, dbName );
			}
			catch ( Exception e )
			{
				// A failed copy is passed to ErrorReporter.report and not rethrown. The incomplete
				// database is removed, so ensureDatabaseFile copies the asset again.
				ErrorReporter.report( e );
				context.deleteDatabase( dbName );
			}

			listener.onUpgrade();
		}

		// A fresh helper is returned because the first one was closed before the copy.
		dbHelper = new PreloadedDatabaseHelper( context, dbName, assetName, dbVersion );

		return dbHelper;
	}
}
