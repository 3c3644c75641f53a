/*
 * Closes the delete-data confirmation when the user taps its negative button, with no other
 * effect.
 */
package com.cydelix.mobile.android.intro;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	private SettingsFragment settingsFragment;

	DismissDialogListener(SettingsFragment fragment) {
		this.settingsFragment = fragment;
	};

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
