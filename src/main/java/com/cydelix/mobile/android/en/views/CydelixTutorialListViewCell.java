/*
 * Binds a tutorial to a reused list cell whose views come from the ViewHolder stored in its tag.
 * It chooses a lock icon, a download icon or no icon, shows the completed marker, title and
 * thumbnail, and styles a rounded progress bar. When the tutorial is downloading, bind registers
 * the cell with the TutorialDownloader. The downloader then drives onStart, onProgress and
 * onFinished on the bar and icon that bind last stored.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.TutorialListFragment;
import com.cydelix.mobile.android.intro.ViewHolder;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.DownloadListener;
import com.cydelix.mobile.android.en.model.TutorialDownloader;
import com.cydelix.mobile.android.en.trainer.ScreenScale;
import com.cydelix.mobile.android.en.util.ImageSize;

/**
 * A list cell showing a tutorial with its lock or download state and its download progress.
 */
public class CydelixTutorialListViewCell extends FrameLayout implements DownloadListener {
	
	private Tutorial		tutorial;
	private ProgressBar		progressBar;
	private View			lockIcon;
	
	public CydelixTutorialListViewCell(Context context) {
		super(context);
	}
	
	public CydelixTutorialListViewCell(Context context, AttributeSet ats) {
		super(context, ats);
	}
	
	public CydelixTutorialListViewCell(Context context, AttributeSet ats, int defaultStyle) {
		super(context, ats, defaultStyle);
	}
	
	public final void bind(Tutorial tutorial, int pos, TutorialListFragment clickListener) {

		// if the cell was bound to another tutorial, pause its download
		if (this.tutorial != null) {
			TutorialDownloader.getInstance().pauseDownload(this.tutorial);
		}

		this.tutorial = tutorial;

		// The tag must already hold a ViewHolder or the cast fails.
		ViewHolder holder = (ViewHolder) getTag();
		lockIcon = holder.actionButton;

		holder.actionButton.setOnClickListener(clickListener);
		// The row position travels on the button to the one click listener shared by the rows.
		holder.actionButton.setTag(pos);

		// Non-premium users see a lock from the third row on unless they have vocab access and the
		// tutorial is unlocked, so rows 0 and 1 are never locked. For example, row 3 without
		// premium or vocab shows the lock; otherwise a download icon shows until the tutorial is
		// downloaded.
		if (!AccountService.isPremium() && pos >= 2 && (AccountService.hasVocab() && tutorial.isUnlocked()) == false) {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_lock));
		} else {
			if (tutorial.isDownloaded()) {
				holder.actionButton.setVisibility(View.GONE);
			} else {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_download));
			}
		}
		
		// set the progress view if available
		new StringBuilder("package progress for id: ").append(tutorial.getId()).append("  : ").append(tutorial.getProgress());
		// Shown only when progress is greater than 1.
		holder.completedView.setVisibility(tutorial.getProgress() > 1 ? View.VISIBLE : View.GONE);

		holder.titleText.setText(tutorial.getTitle());
		holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				OrientationHelper.isTabletLayout(getContext()) ? 20f : 15f);

		holder.image.setRemoteId(tutorial.getId().intValue());
		holder.image.setSourceMode(ImageSize.THUMBNAIL);
		holder.image.setThumbnailId(tutorial.getThumbnailId());
		
		progressBar = holder.downloadProgress;
		ProgressBar bar = holder.downloadProgress;
		int radius = ScreenScale.dpToPx(2, getContext());
		// The eight values are the x and y radii of the four corners, all 2 dp.
		float[] radii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		ShapeDrawable progress = new ShapeDrawable(new RoundRectShape(radii, null, null));
		progress.getPaint().setColor(getContext().getResources().getColor(R.color.cydelix_orange));
		// Clipped horizontally from the left, so the orange fill widens with the bar's level; the
		// drawables are rebuilt on each bind.
		bar.setProgressDrawable(new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL));
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
		background.getPaint().setColor(getContext().getResources().getColor(R.color.cydelix_beige));
		bar.setBackgroundDrawable(background);

		// Only a running download shows the bar, with max 100 and progress reset to 0 until the
		// first callback. Registering the cell routes the downloader's callbacks here.
		if (TutorialDownloader.getInstance().isDownloading(tutorial)) {
			holder.downloadProgress.setVisibility(View.VISIBLE);
			holder.downloadProgress.setMax(100);
			holder.downloadProgress.setProgress(0);
			TutorialDownloader.getInstance().setListener(tutorial, this);
		} else {
			holder.downloadProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onProgress(int progress) {
		// progressBar and lockIcon are set in bind, so these callbacks need a prior bind; progress
		// is read against the max of 100.
		progressBar.setProgress(progress);
	}

	@Override
	public final void onStart() {
		// Starting a download hides both the progress bar and the lock icon.
		progressBar.setVisibility(GONE);
		lockIcon.setVisibility(GONE);
	}
	
	@Override
	public final void onFinished() {
		progressBar.setVisibility(GONE);
	}
}
