/*
 * Submits the support message text with the fragment's mood and subject through
 * ItemMerger.submitFeedback in the background. Then, on the UI thread, it either shows the error
 * label and re-enables submit, or replaces the support content with the thank-you message.
 */
package com.cydelix.mobile.android.intro;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.api.ItemMerger;

final class FeedbackTask extends AsyncTask {
    final SupportMessageFragment fragment;

    FeedbackTask(SupportMessageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected final Object doInBackground(Object[] objects) {
        return ItemMerger.submitFeedback(fragment.messageInput.getText().toString(), Integer.valueOf(fragment.mood), Integer.valueOf(fragment.subject));
    }

    protected final void onPostExecute(Object o) {
        ApiResponse apiresponse = (ApiResponse)o;
        super.onPostExecute(apiresponse);
        // A positive status code means failure. The server message replaces the label text only
        // when it is non-empty; otherwise the label keeps its current text. Re-enabling submit
        // lets the user retry.
        if (apiresponse.getStatusCode() > 0) {
            if (!apiresponse.getMessage().isEmpty()) {
                fragment.errorLabel.setText(apiresponse.getMessage());
            }
            fragment.errorLabel.setVisibility(View.VISIBLE);
            fragment.submitButton.setEnabled(true);
            return;
        } else {
            ((TextView)fragment.getActivity().findViewById(R.id.thank_you_message_label)).setVisibility(View.VISIBLE);
            // On success the form and the submit button are hidden, leaving the thank-you label
            // visible.
            fragment.getActivity().findViewById(R.id.support_screen_content_view).setVisibility(View.GONE);
            fragment.submitButton.setVisibility(View.GONE);
            return;
        }
    }
}
