/*
 * Builds a flat list of the second-level courses, those whose parent is among the courses
 * loadCourses(0L) returns, and turns a tap into a navigation step. The top-level courses
 * themselves are never listed. The tapped course and its title go onto the activity's own intent
 * as extras before the navigator shows TutorialListFragment.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the courses below each top-level course. A tap hands the course to TutorialListFragment
 * through the activity's intent, as the home screen does, and opens it.
 */
public class CourseListFragment
    extends ListFragment
    implements AdapterView.OnItemClickListener, FragmentListener
{

    /**
     * Kept parallel to the adapter's titles, since both are filled in the same loop; a list
     * position therefore indexes this list directly.
     */
    private List<Course> courses;

    public CourseListFragment()
    {

    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        courses = new ArrayList<Course>();
        List<String> titles = new ArrayList<String>();
        for (Course rootCourse : (List<Course>) ContentDatabase.loadCourses(0L))
        {
            for (Course course : (List<Course>) ContentDatabase.loadCourses(rootCourse.getId()))
            {
                courses.add(course);
                titles.add(course.getTitle());
            }
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        setHasOptionsMenu(true);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getListView().setBackgroundColor(getActivity().getResources().getColor(R.color.main_bg));
        getListView().setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView l, View v, int position, long id)
    {
        Course course = courses.get(position);
        // The extras are written onto the activity's existing intent, not a new one, so they stay
        // there for the next fragment and replace any from an earlier tap.
        Intent intent = getActivity().getIntent();
        intent.putExtra("com.cydelix.mobile.android.TITLE", course.getTitle());
        intent.putExtra("com.cydelix.mobile.android.COURSE", course);
        FragmentNavigator.showRightFragment(getFragmentManager(), TutorialListFragment.class);
    }

    public final void notifyChanged()
    {
        getActivity().setTitle(R.string.sidebar_title_courses);
        AppUtils.setCurrentView("CydelixCourseListActivity");
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Removes items that are already in the shared menu, so this list shows none.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
}
