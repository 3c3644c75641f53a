/*
 * Applies a confirmed language choice: it checks the row at the position captured when the dialog
 * opened and makes that row's language the reference. It then starts a data sync with the
 * application context and logs the new reference's locale code.
 */
package com.cydelix.mobile.android.intro;

import android.content.DialogInterface;

import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.reporting.analytics.ErrorReporter;

final class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {

    final ReferenceLanguageFragment fragment;
    final int position;

    DialogConfirmListener(ReferenceLanguageFragment referenceLanguageFragment, int i) {
	fragment = referenceLanguageFragment;
	position = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	fragment.languageList.setItemChecked(position, true);
	LanguageManager.setReferenceLanguage((LanguageBase) fragment.languages
		.get(position));

	DataSyncManager.getInstance().startSync(
		fragment.getActivity().getApplicationContext());
	ErrorReporter.log("RLANG", LanguageManager.getReferenceLanguage().getLocaleCode());
    }
}
