/*
 * Offers two review styles, flashcard and written, launches the trainer for the chosen one, and
 * removes itself once the trainer returns. A click maps the button id to a boolean. startTrainer
 * then logs a tracking event and starts CydelixTrainerActivity for a result. onActivityResult only
 * raises resultReceived; the next onResume then pops this fragment off the stack and lowers the
 * flag.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.StringValue;
import com.cydelix.mobile.android.en.trainer.CydelixTrainerActivity;

import java.util.HashMap;

public class ReviewTypeSelectionFragment extends Fragment
        implements android.view.View.OnClickListener, FragmentListener
{

    /**
     * Set by any returned result, whatever its request or result code, including a cancel. It is
     * cleared after the pop, so one return causes at most one pop.
     */
    private boolean resultReceived;

    public ReviewTypeSelectionFragment()
    {
        resultReceived = false;
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.review_manager_selection_content, viewgroup, false);
        // Both buttons share this fragment as their listener; onClick tells them apart by view id.
        view.findViewById(R.id.flashcardButon).setOnClickListener(this);
        view.findViewById(R.id.writingButton).setOnClickListener(this);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        (new StringBuilder("onActivityResult - request: ")).append(i).append("   result: ").append(j);
        resultReceived = true;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.flashcardButon:
            startTrainer(true);
            break;
        case R.id.writingButton:
            startTrainer(false);
            break;
        // Clicks from any other view are ignored.
        default:
            break;
        }
    }

    private void startTrainer(boolean flag)
    {
        String s;
        // true selects "flashcard" and false selects "written"; the same flag also goes into the
        // FLASHCARDS extra.
        if(flag)
            s = "flashcard";
        else
            s = "written";
        HashMap hashmap = new HashMap();
        hashmap.put("review_type", new StringValue(s));
        // The choice is tracked before the trainer launches, under the property key "review_type".
        EventTracker.trackWithProperties("mobile:vocabulary_review:type_chosen", hashmap);
        Intent intent = new Intent(getActivity(), CydelixTrainerActivity.class);
        intent.putExtra("com.cydelix.mobile.android.SESSION_TYPE", "review");
        intent.putExtra("com.cydelix.mobile.android.FLASHCARDS", flag);
        intent.putExtra("com.cydelix.mobile.android.DIFFICULTY", 2);
        intent.putExtra("com.cydelix.mobile.android.TITLE", getActivity().getResources().getString(R.string.navigation_title_refresher));
        // Calling the fragment's own startActivityForResult sends the result back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppUtils.setCurrentView("ReviewManagerSelectionActivity");
        if(resultReceived)
        {
            // Leaves the selection screen once the trainer has come back, then lowers the flag so
            // later resumes keep the screen.
            FragmentNavigator.popFragment(getFragmentManager());
            resultReceived = false;
        }
    }

    @Override
    public final void notifyChanged()
    {
        getActivity().setTitle(R.string.navigation_title_refresher);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        menu.clear();
        super.onCreateOptionsMenu(menu, menuinflater);
    }
}
