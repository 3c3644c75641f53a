/*
 * Handles the confirm button of the language page by comparing the language at the fragment's
 * selectedPosition with the current reference language. Only when they differ does it open a
 * dialog that cannot be cancelled. Its positive button hands the row to DialogConfirmListener,
 * which applies it, and its negative button goes to DialogCancelListener, which restores the old
 * check.
 */
package com.cydelix.mobile.android.intro;

import android.app.AlertDialog;
import android.view.View;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.model.LanguageManager;

final class ConfirmClickListener implements View.OnClickListener {

    final ReferenceLanguageFragment fragment;

    ConfirmClickListener(ReferenceLanguageFragment referenceLanguageFragment) {
	fragment = referenceLanguageFragment;
    }

    @Override
    public final void onClick(View view) {
	// The dialog opens only when the selected language differs from the reference.
	// selectedPosition is the current reference language's row until a row is tapped.
	if (!((LanguageBase) fragment.languages.get(fragment.selectedPosition)).equals(LanguageManager.getReferenceLanguage()) ) {
        
	    // Copied now, so the dialog applies the row chosen at this tap even if selectedPosition
	    // changes later.
	    final int position = fragment.selectedPosition;
	    new AlertDialog.Builder(fragment.getActivity())
		    .setTitle(
			    fragment.getResources().getString(R.string.settings_language_alert_title))
		    .setMessage(
			    fragment.getResources().getString(R.string.settings_language_alert_message_default))
		    .setCancelable(false)
		    .setPositiveButton(
			    fragment.getResources().getString(R.string.settings_language_alert_confirm_button_title),
			    new DialogConfirmListener(fragment, position))
		    .setNegativeButton(
			    fragment.getResources().getString(R.string.settings_language_alert_cancel_button_title),
			    new DialogCancelListener(fragment)).show();
	}
    }
}
