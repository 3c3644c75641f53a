/*
 * The invite screen offers Google+, Facebook, email and SMS sharing of a translated invitation
 * text. onResume runs on every resume: it checks Google Play services and telephony support, shows
 * or hides buttons, and sets click listeners. onClick turns each button into a share intent or a
 * move to the Facebook share fragment. Email and SMS intents start only after resolveActivity
 * finds an app that can handle them.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;

public class InviteFriendsFragment
    extends Fragment
    implements android.view.View.OnClickListener, FragmentListener
{

    public InviteFriendsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isGooglePlayServicesAvailable returns 0 (ConnectionResult.SUCCESS) only when the
        // services are usable. Any other code hides the Google button.
        googleAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == 0;
        // Buttons are found through the activity, which works because onResume runs after this
        // fragment's layout is attached.
        final View googleButton = getActivity().findViewById(R.id.invite_friends_screen_google_button);
        if(googleAvailable) {
            googleButton.setOnClickListener(this);
            googleButton.setVisibility(View.VISIBLE);
        } else {
            googleButton.setVisibility(View.GONE);
        }
        getActivity().findViewById(R.id.invite_friends_screen_facebook_button)
            .setOnClickListener(this);
        getActivity().findViewById(R.id.invite_friends_screen_email_button)
            .setOnClickListener(this);
        final View smsButton = getActivity().findViewById(R.id.invite_friends_screen_sms_button);
        // Devices without telephony hide the SMS button. With telephony, the button keeps its
        // layout visibility and only gains a listener.
        if(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            smsButton.setOnClickListener(this);
        } else {
            smsButton.setVisibility(View.GONE);
        }
        AppUtils.setCurrentView("CydelixInviteFriendsActivity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.invite_friends_screen_content, container, false);
    }

    @Override
    public final void notifyChanged() {
        getActivity().setTitle(R.string.sidebar_title_invite);
    }

    /**
     * Recomputed on every onResume from the current Play services status.
     */
    private boolean googleAvailable;

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.invite_friends_screen_google_button: {

                final String text = LanguageManager.translate(
                        getResources().getString(R.string.invite_email_text));

                final Uri link = Uri.parse("https://www.cydelix.com/mobile/");

                final Intent intent = new PlusShare.Builder(getActivity())
                    .setType("text/plain")
                    .setText(text)
                    .setContentUrl(link)
                    .getIntent();
                // Started from the activity with request code 0, so any result goes to the
                // activity's onActivityResult rather than to this fragment's.
                getActivity().startActivityForResult(intent, 0);
                break;
            }
            case R.id.invite_friends_screen_facebook_button: {

                // Facebook sharing runs in its own fragment, which opens a session before posting.
                FragmentNavigator.showRightFragment(getFragmentManager(), FacebookShareFragment.class);
                break;
            }
            case R.id.invite_friends_screen_email_button: {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, LanguageManager.translate(
                        getResources().getString(R.string.invite_email_subject)));
                emailIntent.putExtra(Intent.EXTRA_TEXT, LanguageManager.translate(
                        getResources().getString(R.string.invite_email_text)));

                // Without this check, startActivity would throw ActivityNotFoundException when no
                // app handles plain-text sends. Here the click simply does nothing.
                if(emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // A chooser asks the user to pick the sending app each time, under a localized
                    // title.
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(
                            R.string.invite_email_select_email_app_title)));
                }
                break;
            }
            case R.id.invite_friends_screen_sms_button: {
                Intent smsIntent;

                // Before KitKat, the messaging app is reached through the mms-sms directory type
                // with an sms_body extra. From KitKat on, a plain-text send is pinned to the
                // default SMS app's package when one is set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");

                    smsIntent.putExtra("sms_body", LanguageManager.translate(
                            getResources().getString(R.string.invite_email_text)));
                } else {
                    smsIntent = new Intent(Intent.ACTION_SEND);
                    smsIntent.setType("text/plain");

                    smsIntent.putExtra(Intent.EXTRA_TEXT, LanguageManager.translate(getResources()
                            .getString(R.string.invite_email_text)));

                    final String defaultSmsPackageName = android.provider.Telephony.Sms.getDefaultSmsPackage(getActivity());
                    // With no default SMS package, the intent stays unpinned and may resolve to
                    // any app that accepts plain-text sends.
                    if (defaultSmsPackageName != null) {
                        smsIntent.setPackage(defaultSmsPackageName);
                    }
                }

                if(smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(smsIntent);
                }
                break;
            }
            default:
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears menu items added elsewhere so this screen shows no options.
        menu.clear();
        super.onCreateOptionsMenu(menu,inflater);
    }
}
