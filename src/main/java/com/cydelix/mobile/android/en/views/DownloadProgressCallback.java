/*
 * Keeps one lesson card's progress bar and action button in step with a tutorial download.
 * TutorialLessonFragment.updateButtons registers it with TutorialDownloader only while that
 * tutorial is downloading. Each callback catches any exception and hands it to ErrorReporter, so a
 * failing view update never reaches the caller.
 */
package com.cydelix.mobile.android.en.views;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.reporting.analytics.ErrorReporter;
import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.LessonSaveStore;
import com.cydelix.mobile.android.en.model.DownloadListener;

final class DownloadProgressCallback implements DownloadListener {
    final TutorialLessonFragment owner;
    final ProgressBar progressBar;
    final TextView actionButton;

    DownloadProgressCallback(TutorialLessonFragment owner, ProgressBar progressBar, TextView actionButton) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
    }

    public final void onProgress(int progress) {
        try {
            this.progressBar.setProgress(progress);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void onStart() {
        try {
            this.progressBar.setVisibility(View.GONE);

            // The label is Continue when LessonSaveStore holds a saved lesson for this tutorial
            // and Start otherwise, the same choice updateButtons makes for a downloaded
            // single-lesson tutorial.
            boolean partialSave = LessonSaveStore.hasLesson(this.owner.tutorial.getId());
            this.actionButton.setText(partialSave ? R.string.button_label_continue : R.string.button_label_start);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void onFinished() {
        try {
            this.progressBar.setVisibility(View.GONE);
            this.actionButton.setText(R.string.button_label_download);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
