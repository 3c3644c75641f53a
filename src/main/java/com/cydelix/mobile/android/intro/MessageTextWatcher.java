package com.cydelix.mobile.android.intro;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the support message form in step with its text field: submit is enabled only while there
 * is text, and any stale error message is hidden on every edit.
 */
final class MessageTextWatcher implements TextWatcher {

	SupportMessageFragment fragment;
	MessageTextWatcher(SupportMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// For example, deleting the last character gives length 0, so submit turns off again.
		fragment.submitButton.setEnabled(s.length() > 0);
		fragment.errorLabel.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
