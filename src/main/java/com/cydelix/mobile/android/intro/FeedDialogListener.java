/*
 * Turns the feed dialog's outcome into screen state on the share fragment. A returned post id
 * counts as success, and every other outcome writes a message into the fragment's error label.
 */
package com.cydelix.mobile.android.intro;

import android.os.Bundle;
import android.view.View;

import com.cydelix.mobile.android.de.R;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

final class FeedDialogListener implements WebDialog.OnCompleteListener {
    final FacebookShareFragment fragment;
    FeedDialogListener(FacebookShareFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onComplete(Bundle values, FacebookException error) {
        // There are three cases. No error and a post id replaces the content view with the success
        // view. No error without a post id, or a cancellation exception, shows "Publish
        // cancelled". Any other exception shows a generic posting error.
        if (error == null) {
            // When the story is posted, show the success message.
            final String postId = values.getString("post_id");
            if (postId != null) {
                fragment.getView().findViewById(R.id.facebook_share_screen_content_view).setVisibility(View.GONE);
                fragment.getView().findViewById(R.id.facebook_share_success_message_screen).setVisibility(View.VISIBLE);
            } else {
                // User clicked the Cancel button
                fragment.showError("Publish cancelled");
            }
        } else if (error instanceof FacebookOperationCanceledException) {
            // User clicked the "x" button
            fragment.showError("Publish cancelled");
        } else {
            // Generic, ex: network error
            fragment.showError("Error posting story");
        }
    }
}
