/*
 * Loads the scored vocabulary for the review screen off the main thread, then shows it.
 * doInBackground fetches the scored item ids, loads their trainer items into the activity's
 * vocabularyItems and stores their count in retryCount. It builds an adapter only if the host
 * reports an activity. onPostExecute, which runs on the UI thread, attaches that adapter and
 * writes the count in parentheses into the word count label. For example, 7 items show "(7)".
 */
package com.cydelix.mobile.android.intro;

import android.os.AsyncTask;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.database.UserDataStore;

import java.util.List;

// Referenced classes of package com.cydelix.mobile.android.en:
//            ReviewManagerActivity, VocabularyListAdapter

final class ReviewWordsLoadTask extends AsyncTask
{

    final ReviewManagerActivity activity;
    private VocabularyListAdapter adapter;

    @Override
    protected final Object doInBackground(Object params[])
    {
        List list = UserDataStore.getInstance().getScoredItemIdsForLanguage();
        activity.vocabularyItems = ContentDatabase.loadTrainerItemsByIds(list);
        activity.retryCount=activity.vocabularyItems.size();
        // If no activity is attached, the adapter stays null, and onPostExecute then leaves the
        // list and label untouched.
        if(activity.getActivity() != null)
            adapter = new VocabularyListAdapter(activity.getActivity(), 0, activity.vocabularyItems);
        // The returned Boolean is not read by onPostExecute.
        return Boolean.valueOf(true);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        if(adapter != null)
        {
            activity.vocabularyList.setAdapter(adapter);
            // Checks the view and the label for null separately, so a missing view or label only
            // skips the count text while the adapter is still set.
            if(activity.getView() != null)
            {
                TextView textview = (TextView)activity.getView().findViewById(R.id.numWordsLabel);
                if(textview != null)
                    textview.setText((new StringBuilder("(")).append(activity.retryCount).append(")").toString());
            }
        }
    }

    ReviewWordsLoadTask(ReviewManagerActivity reviewmanageractivity)
    {
        super();
        activity = reviewmanageractivity;
    }

    /**
     * The byte argument is ignored; this constructor behaves the same as the one-argument form.
     */
    ReviewWordsLoadTask(ReviewManagerActivity reviewmanageractivity, byte ignored)
    {
        this(reviewmanageractivity);
    }
}
