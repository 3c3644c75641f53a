/*
 * Caches a list cell's child views. The package-private fields serve the header row and the public
 * ones serve a tutorial row, so each instance fills only one group.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelix.mobile.android.en.util.MyImageView;

public final class ViewHolder {
    TextView description;
    View moreButton;
    TextView lessonCountLabel;
    TextView downloadAllButton;
    public TextView titleText;
    public ImageView actionButton;
    public View completedView;
    public MyImageView image;
    public ProgressBar downloadProgress;

    public ViewHolder() {
        super();
    }
}
