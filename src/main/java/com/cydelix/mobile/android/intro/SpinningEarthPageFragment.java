/*
 * Shows one page of the intro pager: it inflates a page layout, picks a string resource by page
 * position and sets the translated text into the page's text view. The position comes from the
 * constructor when the pager builds the page, and from the saved state when the framework rebuilds
 * it.
 */
package com.cydelix.mobile.android.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.LanguageManager;

public final class SpinningEarthPageFragment extends Fragment {
	
	/**
	 * Kept in the saved state, so a page the fragment manager restores keeps its text.
	 */
	int position = 0;

    /**
     * The framework re-creates fragments through this no-argument constructor, so position starts
     * at 0 until onCreate reads the saved value back.
     */
    public SpinningEarthPageFragment() {
    }

    public SpinningEarthPageFragment(int position) {
        this.position = position;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a restored fragment gets a bundle here; a fresh one keeps the position its
        // constructor set.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the page view to its container itself.
        final View spinningFrame = inflater.inflate(
                R.layout.spinning_earth_screen_item, container, false);
        String text = "";
        // Positions 0 and 1 choose their own page strings; any other position, such as the third
        // page the adapter counts, keeps the empty text.
        if (this.position == 0) {
        	text = getResources().getString(R.string.funnel_text_page_1);
        } else if (this.position == 1) {
        	text = getResources().getString(R.string.funnel_text_page_2);
        }
        
        TextView textView = (TextView) spinningFrame.findViewById(R.id.spinningTextView);
        textView.setText(LanguageManager.translate(text));

        return spinningFrame;
    }
}
