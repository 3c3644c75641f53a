/*
 * Upgrade listener for the user database that keeps the store it was created for and resets the
 * account's sync dates in onUpgrade.
 */
package com.cydelix.mobile.android.en.database;

import com.cydelix.mobile.android.en.model.AccountService;

final class UserDataInstallListener implements UpgradeListener
{
    final UserDataStore store;

    UserDataInstallListener(final UserDataStore store)
    {
        this.store = store;
    }

    @Override
    public void onUpgrade()
    {
        AccountService.resetSyncDates();
    }
}
