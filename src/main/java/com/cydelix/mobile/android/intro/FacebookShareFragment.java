/*
 * Lets the user edit an invitation text and post it with a link to their Facebook feed. A submit
 * click shares at once when the active session is open. Otherwise it opens a session, whose status
 * callback requests /me and then calls shareToFacebook. The feed dialog's listener then shows a
 * success view or calls showError. The UiLifecycleHelper is created in onCreate and receives every
 * lifecycle and activity-result call, so the SDK can track the session and finish a login.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.FeedDialogBuilder;

public class FacebookShareFragment
    extends Fragment
    implements android.view.View.OnClickListener, FragmentListener
{
    private EditText messageInput;

    /**
     * Created in onCreate, so every later lifecycle method expects it to exist already.
     */
    private UiLifecycleHelper lifecycleHelper;

    /**
     * Both ways of opening a session in onClick share this callback, so an opened session goes on
     * to the share dialog.
     */
    private StatusCallback statusCallback = new FacebookShareSessionCallback(this);

    public FacebookShareFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No status callback is passed here, so session changes reach this fragment only through
        // statusCallback when onClick opens a session.
        lifecycleHelper = new UiLifecycleHelper(getActivity(), null);
        lifecycleHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setCurrentView("CydelixFacebookShareActivity");
        // and start listening for callbacks
        lifecycleHelper.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here and not in onCreateView because it needs getView(), which returns the
        // inflated layout only after onCreateView has returned.
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.facebook_invite_friends_screen_content, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }


    @Override
    public void onPause() {
        super.onPause();

        // stop listening for callbacks
        lifecycleHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        lifecycleHelper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passing the result on lets the SDK finish a login started from this fragment, and
        // FacebookDialogCallback logs native dialog errors.
        lifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialogCallback(this));
    }

    @Override
    public final void notifyChanged() {
        getActivity().setTitle(R.string.invite_facebook_title);
    }

    private void setupViews() {
        getView().findViewById(R.id.facebook_share_message_submit_button)
                .setOnClickListener(this);
        getView().findViewById(R.id.facebook_share_ok_button)
                .setOnClickListener(this);
        messageInput = (EditText) getActivity().findViewById(R.id.facebok_share_message_input_text);
        // The field starts with the translated invite text, and shareToFacebook reads it back
        // after the user's edits.
        messageInput.setText(LanguageManager.translate(getString(R.string.invite_email_text)));

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.facebook_share_message_submit_button:
                if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                    shareToFacebook();
                } else {
                    Session session = Session.getActiveSession();
                    // A session that exists but was never opened is reused and opened for read. A
                    // closed one is replaced through openActiveSession, whose true argument lets
                    // the login UI appear.
                    if (!session.isOpened() && !session.isClosed()) {
                        session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
                    } else {
                        Session.openActiveSession(getActivity(), true, statusCallback);
                    }

                }
                break;
            case R.id.facebook_share_ok_button:
                // Returns to the previous fragment in the navigation stack.
                FragmentNavigator.popFragment(getFragmentManager());
                break;
        }
    }

    /**
     * Called either straight from onClick or from FacebookMeCallback after login. It needs an open
     * active session and a messageInput that setupViews has already set.
     */
    final void shareToFacebook() {
        // Put together the dialog parameters
        Bundle parameters = new Bundle();
        parameters.putString("description", messageInput.getText().toString());
        parameters.putString("link", LanguageManager.getLearningLanguageUrl());

        WebDialog feedDialog = (
                new FeedDialogBuilder(getActivity(), Session.getActiveSession(), parameters)
                )
                .setOnCompleteListener(new FeedDialogListener(this))
                .build();

        Window dialogWindow = feedDialog.getWindow();
        // The full-screen flag is set on the built dialog's window before show(), so the dialog
        // opens full screen.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        feedDialog.show();
    }

    public final void showError(String errorMessage) {
        TextView errorView = (TextView) getView().findViewById(R.id.facebook_share_screen_error_label);
        errorView.setText(errorMessage);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu drops items added by the host or other fragments, so this screen shows
        // no options.
        menu.clear();
        super.onCreateOptionsMenu(menu,inflater);
    }
}
