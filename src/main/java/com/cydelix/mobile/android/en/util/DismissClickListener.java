/*
 * Dialog button handler that dismisses the static alertDialog held by
 * ExternalStorageRemovedReceiver, whichever button was pressed.
 */
package com.cydelix.mobile.android.en.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final ExternalStorageRemovedReceiver receiver;

	DismissClickListener(final ExternalStorageRemovedReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		ExternalStorageRemovedReceiver.alertDialog.dismiss();
	}
}
