package com.cydelix.mobile.android.en.util;

import com.cydelix.mobile.android.intro.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files out of the app's assets.
 */
public final class AssetCopier {

    private static AssetCopier instance;

    public static AssetCopier getInstance() {
        if (instance == null) {
            instance = new AssetCopier();
        }
        return instance;
    }

    private AssetCopier() {
    }

    /**
     * Copies the asset over destPath, creating its directory. Returns true once the file is
     * written; a missing asset throws.
     */
    public boolean copyAsset(String asset, String destPath) throws IOException {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        InputStream input = AppUtils.appContext.getAssets().open(asset);
        try {
            OutputStream output = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) > 0) {
                    output.write(buffer, 0, n);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
        return true;
    }
}
