/*
 * Runs when the user confirms deleting downloaded lesson data: clears cache directories, empties
 * the "packageStates" preferences and then tells the user with a long toast.
 */
package com.cydelix.mobile.android.intro;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.UserPreferences;

final class DeleteDataConfirmListener implements DialogInterface.OnClickListener {

	private SettingsFragment settingsFragment;

	DeleteDataConfirmListener(SettingsFragment fragment) {
		this.settingsFragment = fragment;
	};

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Cache directories are cleared before the preferences, so the toast only appears after
		// both steps.
		AppUtils.clearCacheDirs();

		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences preferences = UserPreferences.getInstance().context.getSharedPreferences(
				"packageStates", 0);
		SharedPreferences.Editor editor = preferences.edit();
		// clear() wipes every key in this preferences file, not one entry, and commit() writes
		// synchronously before the toast is shown.
		editor.clear();
		editor.commit();
		Toast.makeText(settingsFragment.getActivity(), R.string.delete_downloaded_data_alert_text,
				Toast.LENGTH_LONG).show();
	}
}
