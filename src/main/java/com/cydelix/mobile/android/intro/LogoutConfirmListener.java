/*
 * Handles a confirmed logout: logs out through DataSyncManager, then, for a Google+ login,
 * connects the settings fragment's GoogleApiClient, whose onConnected clears the default account
 * and disconnects again.
 */
package com.cydelix.mobile.android.intro;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.cydelix.mobile.android.en.model.UserPreferences;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {

  private SettingsFragment settingsFragment;

  LogoutConfirmListener(SettingsFragment fragment) {
    this.settingsFragment = fragment;
  };

  @Override
  public void onClick(DialogInterface dialog, int id) {
    DataSyncManager.getInstance().logout();
    SharedPreferences prefs = UserPreferences.getInstance().context
        .getSharedPreferences("userInfo", 0);
    // A missing "LoginType" yields "", which never matches, so only accounts stored as Google+ (in
    // any letter case) reach the client.
    if (prefs.getString("LoginType", "").equalsIgnoreCase("Google+")) {
      settingsFragment.plusClient.connect();

    }
  }
}
