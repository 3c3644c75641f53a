/*
 * Saves the settings screen's reminder checkbox into the "userInfo" preferences as
 * "LocalNotificationsEnabled".
 */
package com.cydelix.mobile.android.intro;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.cydelix.mobile.android.en.model.UserPreferences;

final class ReminderToggleListener implements CompoundButton.OnCheckedChangeListener {

  private SettingsFragment settingsFragment;

  ReminderToggleListener(SettingsFragment fragment) {
    this.settingsFragment = fragment;
  };

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // This runs on every change, including the setChecked call that SettingsFragment makes right
    // after attaching this listener, which writes the stored value back.
    SharedPreferences preferences = UserPreferences.getInstance().context.getSharedPreferences(
        "userInfo", 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("LocalNotificationsEnabled", isChecked);
    // commit() writes synchronously, so the new value is on disk before the callback returns.
    editor.commit();
  }
}
