package com.cydelix.mobile.android.en.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.cydelix.mobile.android.en.util.AssetCopier;

import java.io.File;
import java.io.IOException;

public final class PreloadedDatabaseHelper extends SQLiteOpenHelper
{
    private boolean created = false;
    private AssetCopier assetCopier = AssetCopier.getInstance();
    private String databasePath;
    private String assetPath;

    protected PreloadedDatabaseHelper(
            final Context context,
            final String filePath,
            final String assetPath,
            final int version)
    {
        super(context, filePath, null, version);
        this.databasePath = filePath;
        this.assetPath = assetPath;
    }

    /**
     * Copies the asset only when no file exists at databasePath. An existing file is kept as is.
     */
    public boolean ensureDatabaseFile() throws IOException
    {
        boolean success;
        File file = new File(databasePath);
        if (file.exists())
        {
            success = true;
            Log.d("PreloadetDatabaseHelper" , "db exists: " + databasePath);
        }
        else
        {
            success = assetCopier.copyAsset(assetPath, databasePath);
        }
        return success;
    }

    @Override
    public synchronized void close()
    {
        super.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase db)
    {
        // Both callbacks run only when a database is first opened through this helper, so the flag
        // stays false until then.
        created = true;
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        // an upgrade is flagged the same way as a fresh creation
        created = true;
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        // downgrades are ignored
    }

    public boolean isCreatedOrUpgraded()
    {
        return created;
    }

    /**
     * Enables write-ahead logging from Android 3.0 on, otherwise turns on locking.
     */
    @Override
    public void onOpen(final SQLiteDatabase result)
    {
        // Runs while the helper opens the database, before any caller holds a connection: WAL
        // can't be switched on later while another thread reads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            result.enableWriteAheadLogging();
        }
        else
        {
            result.setLockingEnabled(true);
        }
    }
}
