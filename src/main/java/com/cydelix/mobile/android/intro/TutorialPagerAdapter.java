/*
 * Pager adapter for a course's tutorials. The constructor builds one TutorialLessonFragment per
 * tutorial up front, in the course's order, and getItem returns these prebuilt fragments by
 * position. updateProgress recounts the completed tutorials for the course and pushes the count
 * into every fragment. clearItems removes the fragments that have views and drops the list, after
 * which getCount reports 0.
 */
package com.cydelix.mobile.android.intro;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.model.TutorialManager;
import com.cydelix.mobile.android.en.views.TutorialLessonFragment;
import com.reporting.analytics.ErrorReporter;

import java.util.ArrayList;
import java.util.Iterator;

public final class TutorialPagerAdapter extends FragmentStatePagerAdapter
{

    public TutorialPagerAdapter(FragmentManager t1, Course course1, CydelixScrollingHomeScreenActivity homeScreen)
    {
        super(t1);
        items = new ArrayList();
        course = course1;
        TutorialManager.getInstance();
        // The completed count and each tutorial's position j are given to its fragment; e.g. the
        // third tutorial gets j = 2.
        int i = TutorialManager.countCompletedTutorials(course1);
        int j = 0;
        Iterator iterator = course1.getTutorials().iterator();
        do
        {
            if (!iterator.hasNext())
            {
                // Once every tutorial has a fragment, the pager is told the data changed.
                notifyDataSetChanged();
                return;
            }
            Tutorial tutorial1 = (Tutorial)iterator.next();
            TutorialLessonFragment tutoriallessonfragment = new TutorialLessonFragment(homeScreen, course1, tutorial1, i, j);
            items.add(tutoriallessonfragment);
            j++;
        } while (true);
    }

    public final void updateProgress()
    {
        TutorialManager.getInstance();
        int i = TutorialManager.countCompletedTutorials(course);
        for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            TutorialLessonFragment tutoriallessonfragment = (TutorialLessonFragment)iterator.next();
            tutoriallessonfragment.setCompletedLessons(i);
        }
        // notifyDataSetChanged lets the pager refresh after the counts change.
        notifyDataSetChanged();
    }

    // Saved state is not restored
    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classloader)
    {
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        (new StringBuilder()).append("on destroy item: ").append(i);
        super.destroyItem(viewgroup, i, obj);
    }

    @Override
    public final int getCount()
    {
        int i;
        // items is null after clearItems, so the count falls to 0 instead of failing.
        if (items == null)
            i = 0;
        else
            i = items.size();
        return i;
    }

    public final void clearItems()
    {
        try
        {
            Iterator iterator = items.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                Fragment fragment = (Fragment)iterator.next();
                // Only fragments with a view are removed through their own fragment manager, and
                // each removal is committed separately.
                if (fragment.getView() != null)
                {
                    FragmentTransaction fragmenttransaction = fragment.getFragmentManager().beginTransaction();
                    Object obj = fragment;
                    fragmenttransaction.remove(((Fragment) (obj)));
                    fragmenttransaction.commit();
                }
            } while (true);
            // If an exception stops the loop, it is logged and items is left as it was.
            items = null;
        }
        catch(Exception exception)
        {
            Object obj1 = exception;
            ErrorReporter.logException(((Throwable) (obj1)));
        }
    }

    @Override
    public final Fragment getItem(int i)
    {
        // Returns the fragment built for this position rather than a new one.
        return (Fragment)items.get(i);
    }

    public final Course getCourse()
    {
        return course;
    }

    private ArrayList items;
    private Course course;
}
