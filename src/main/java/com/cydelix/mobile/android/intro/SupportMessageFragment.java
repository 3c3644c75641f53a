/*
 * Lets the user write a support message and send it. bindViews, run from onActivityCreated, finds
 * the views and starts with submit disabled, while MessageTextWatcher enables it only while the
 * field has text. On submit, onClick reads the mood and subject that SupportSubjectFragment put on
 * the activity intent, removes them, disables submit, hides the error label and runs a
 * FeedbackTask for this fragment on the background executor.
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
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.TaskExecutors;

public class SupportMessageFragment extends Fragment implements View.OnClickListener,
    FragmentListener {

  /**
   * Stays -1 until read from the activity intent in onClick, and is kept for a later submit.
   */
  int mood = -1;
  /**
   * Follows the same rule as mood; SupportSubjectFragment writes values from 0 to 2.
   */
  int subject = -1;
  /**
   * These three are null until bindViews runs and are package-private so MessageTextWatcher can
   * reach them.
   */
  View submitButton;
  TextView errorLabel;
  EditText messageInput;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    AppUtils.setCurrentView("CydelixSupportMessageActivity");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    bindViews();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    setHasOptionsMenu(true);

    return inflater.inflate(R.layout.support_screen_message_content,
        container, false);
  }

  private void bindViews() {
    submitButton = getActivity().findViewById(R.id.support_message_submit_button);
    submitButton.setOnClickListener(this);
    // Starts disabled because the field is empty; MessageTextWatcher turns it on with the first
    // character.
    submitButton.setEnabled(false);

    errorLabel = (TextView)getActivity().findViewById(R.id.support_screen_error_label);

    messageInput = (EditText)getActivity().findViewById(R.id.support_message_input_text);
    messageInput.addTextChangedListener(new MessageTextWatcher(this));
  }

  @Override
  public void onClick(View view) {
    Intent intent = getActivity().getIntent();
    // Keys must match, letter for letter, those written by SupportSubjectFragment. Missing values
    // keep the ones read before.
    this.mood = intent.getIntExtra("com.cydelix.mobile.anroid.support.mood", this.mood);

    this.subject = intent.getIntExtra("com.cydelix.mobile.anroid.support.subject", this.subject);

    // Removed so that the values are read once; a later submit sends the same choice again.
    intent.removeExtra("com.cydelix.mobile.anroid.support.mood");
    intent.removeExtra("com.cydelix.mobile.anroid.support.subject");

    new StringBuilder("mood: ").append(this.mood).append(", subject: ").append(this.subject);
    // Submit stays off after sending until something turns it back on, such as the watcher on the
    // next edit, so one tap starts one task.
    this.submitButton.setEnabled(false);
    this.errorLabel.setVisibility(View.GONE);
    FeedbackTask task = new FeedbackTask(this);
    // The task gets this fragment and runs off the main thread through the BACKGROUND executor.
    AsyncTaskExecutor.executeOn(task, TaskExecutors.BACKGROUND);
    
  }

  @Override
  public final void notifyChanged() {
    getActivity().setTitle(R.string.support_your_message_title);

    // notifyChanged can arrive before onActivityCreated has run bindViews, while messageInput is
    // still null.
    if (this.messageInput != null)
      this.messageInput.clearFocus();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clears any menu items from the activity or other fragments, so this screen shows none of
    // them.
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
  }
}
