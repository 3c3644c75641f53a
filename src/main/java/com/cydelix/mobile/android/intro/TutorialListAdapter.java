/*
 * Adapts the fragment's tutorial list into two view types. The list carries a blank Tutorial at
 * index 0, so list positions line up with the header. The header shows the course description with
 * a tap-to-expand toggle (driven by EllipsisLayoutListener and onClick), the lesson count and the
 * download-all button; the cell view binds the rows itself. TutorialListFragment sets the
 * description mode and the download-all state, and each setter rebinds through
 * notifyDataSetChanged.
 */
package com.cydelix.mobile.android.intro;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.util.MyImageView;
import com.cydelix.mobile.android.en.views.CydelixTutorialListViewCell;

import java.util.ArrayList;

/**
 * Position 0 is a header with the course description, lesson count and download-all button. Every
 * other position is a tutorial row bound through CydelixTutorialListViewCell.
 */
public final class TutorialListAdapter extends ArrayAdapter implements View.OnClickListener {
    /**
     * Set by the fragment when its own layout already shows the description; the header then hides
     * both the description and the more button.
     */
    public boolean descriptionHidden;
    private TutorialListFragment listener;
    /**
     * Chooses between the cancel-all and download-all labels for the header button.
     */
    private boolean downloadingAll;
    /**
     * False makes the button INVISIBLE, so it keeps its space in the header.
     */
    private boolean showDownloadAll;
    /**
     * Whether the description currently shows all its lines.
     */
    private boolean expanded = false;
    /**
     * Written by EllipsisLayoutListener; starting true lets a tap expand before the first layout
     * check.
     */
    boolean canExpand = true;
    private Course course;
    /**
     * This is the same list object given to ArrayAdapter, so adds and clears made through the
     * adapter are seen by items.get in getView.
     */
    private ArrayList items;

    /**
     * The layout id argument is ignored; the row layout is fixed.
     */
    public TutorialListAdapter(Context context, int i, ArrayList<Tutorial> tutorials, Course course) {
        super(context, R.layout.tutorial_list_item, tutorials);
        this.course = course;
        // placeholder item for the header row
        tutorials.add(0, new Tutorial());
        // The caller's list is changed in place, so index n now holds tutorial n - 1.
        items = tutorials;
    }

    public final View getView(int position, View view, ViewGroup viewgroup) {
        View view1;
        // A header view is filled only when there is a course. A header with no course, fresh or
        // recycled, is returned empty.
        if (position == 0) {
            ViewHolder viewholder;
            if (view == null) {
                view = View.inflate(getContext(), R.layout.tutorial_list_header, null);
                viewholder = new ViewHolder();
                viewholder.description = (TextView)view.findViewById(R.id.courseDescription);
                viewholder.moreButton = view.findViewById(R.id.moreButton);
                viewholder.lessonCountLabel = (TextView)view.findViewById(R.id.numLessonsLabel);
                viewholder.downloadAllButton = (TextView)view.findViewById(R.id.downloadAllButton);
                view.setTag(viewholder);
            } else {
                // getItemViewType keeps the two types apart, so a recycled view here is always a
                // header and its tag is a header ViewHolder.
                viewholder = (ViewHolder)view.getTag();
            }
            if (course == null)
                return view;
            if (descriptionHidden) {
                viewholder.description.setVisibility(View.GONE);
            } else {
                viewholder.description.setText(course.getDescription());
                viewholder.description.setOnClickListener(this);
                ViewTreeObserver viewtreeobserver = viewholder.description.getViewTreeObserver();
                if (viewtreeobserver != null) {
                    // A listener is added each time the header is bound, so the ellipsis check
                    // reruns after layouts.
                    viewtreeobserver.addOnGlobalLayoutListener(new EllipsisLayoutListener(this, viewholder));
                }
            }
            if (descriptionHidden) {
                viewholder.moreButton.setVisibility(View.GONE);
            } else {
                viewholder.moreButton.setOnClickListener(this);
            }
            // For 12 lessons this reads "12 " followed by the localized lesson-counter string.
            viewholder.lessonCountLabel.setText((new StringBuilder()).append(course.getLessons().size()).append(" ").append(getContext().getResources().getString(R.string.course_navigation_lesson_counter)).toString());
            viewholder.downloadAllButton.setVisibility(showDownloadAll ? View.VISIBLE : View.INVISIBLE);
            viewholder.downloadAllButton.setText(downloadingAll ? getContext().getResources().getString(R.string.button_label_cancel_all) : getContext().getResources().getString(R.string.button_label_download_all));
            // The fragment's onClick tells this button apart by its id.
            viewholder.downloadAllButton.setOnClickListener(listener);
            view1 = view;
        } else {
            if (view == null) {
                view1 = View.inflate(getContext(), R.layout.tutorial_list_item, null);
                ViewHolder viewholder = new ViewHolder();
                viewholder.titleText = (TextView)view1.findViewById(R.id.package_title_text);
                viewholder.actionButton = (ImageView)view1.findViewById(R.id.actionButton);
                viewholder.completedView = view1.findViewById(R.id.package_completed_view);
                viewholder.image = (MyImageView)view1.findViewById(R.id.package_image);
                viewholder.downloadProgress = (ProgressBar)view1.findViewById(R.id.tutorial_download_progress_bar);
                view1.setTag(viewholder);
            } else {
                view1 = view;
            }
            // Index 0 is the placeholder, so position 3 is the third real tutorial.
            Tutorial tutorial = (Tutorial)items.get(position);
            // The row root from tutorial_list_item is cast to CydelixTutorialListViewCell, which
            // binds itself with the position and the fragment as click target.
            if (tutorial != null) {
                ((CydelixTutorialListViewCell)view1).bind(tutorial, position, listener);
            }
        }
        return view1;
    }

    /**
     * Returned types must stay below getViewTypeCount: 0 for the header, 1 for rows.
     */
    public final int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public final int getViewTypeCount() {
        return 2;
    }

    public final void setListener(TutorialListFragment listener) {
        this.listener = listener;
    }

    /**
     * Collapsing is always allowed; expanding is allowed only when the last line was ellipsized.
     */
    public final void onClick(View view) {
        if (canExpand || expanded) {
            expanded = !expanded;
            // Both views are looked up in the clicked view's parent, so the description and the
            // more button must be siblings in the header layout.
            TextView textview = (TextView)((View)view.getParent()).findViewById(R.id.courseDescription);
            TextView textview1 = (TextView)((View)view.getParent()).findViewById(R.id.moreButton);
            if (expanded) {
                // Integer.MAX_VALUE lines with no ellipsis shows the full text.
                textview.setMaxLines(0x7fffffff);
                textview.setEllipsize(null);
                textview1.setVisibility(View.GONE);
            } else {
                // Returns to three lines ending in an ellipsis.
                textview.setMaxLines(3);
                textview.setEllipsize(android.text.TextUtils.TruncateAt.END);
                textview1.setVisibility(View.VISIBLE);
            }
            textview.requestLayout();
            view.getParent().requestLayout();
            // Rebinding the header reattaches its click and ellipsis listeners.
            notifyDataSetChanged();
        }
    }

    public final void setDownloadingAll(boolean flag) {
        downloadingAll = flag;
        notifyDataSetChanged();
    }

    public final void setShowDownloadAll(boolean flag) {
        showDownloadAll = flag;
        notifyDataSetChanged();
    }
}
