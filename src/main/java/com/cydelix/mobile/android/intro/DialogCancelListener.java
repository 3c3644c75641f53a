/*
 * Backs out of a language change: it re-checks the row at checkedPosition, the reference language
 * when the list was built, then cancels the dialog.
 */
package com.cydelix.mobile.android.intro;

import android.content.DialogInterface;

final class DialogCancelListener implements
	android.content.DialogInterface.OnClickListener {

    final ReferenceLanguageFragment fragment;

    DialogCancelListener(ReferenceLanguageFragment referenceLanguageFragment) {
	fragment = referenceLanguageFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	fragment.languageList.setItemChecked(fragment.checkedPosition, true);
	dialog.cancel();
    }
}
