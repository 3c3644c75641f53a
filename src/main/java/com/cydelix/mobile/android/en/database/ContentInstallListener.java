/*
 * Upgrade listener for the content database; its onUpgrade resets the account's sync dates.
 */
package com.cydelix.mobile.android.en.database;

import com.cydelix.mobile.android.en.model.AccountService;

final class ContentInstallListener implements UpgradeListener
{
    @Override
    public void onUpgrade()
    {
        AccountService.resetSyncDates();
    }
}
