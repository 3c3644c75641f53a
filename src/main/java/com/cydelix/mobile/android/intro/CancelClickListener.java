/*
 * Closes the language page without changing anything: a tap pops the held fragment through
 * FragmentNavigator using that fragment's manager.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;

import com.cydelix.mobile.android.en.fragment.FragmentNavigator;

final class CancelClickListener implements View.OnClickListener {

    final ReferenceLanguageFragment fragment;

    CancelClickListener(ReferenceLanguageFragment referenceLanguageFragment) {
	fragment = referenceLanguageFragment;
    }

    @Override
    public final void onClick(View v) {
	FragmentNavigator.popFragment(fragment.getFragmentManager());
    }
}
