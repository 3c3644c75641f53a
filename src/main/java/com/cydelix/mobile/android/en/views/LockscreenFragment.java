package com.cydelix.mobile.android.en.views;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;

/**
 * Screen that installs or toggles the companion lockscreen app and keeps the stored lockscreen
 * preferences in step with it.
 */
public class LockscreenFragment extends Fragment implements View.OnClickListener, FragmentListener {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, because the package can be installed or removed while this
        // screen is in the background.
        boolean isLockscreenInstalled = isLockscreenInstalled();
        updateButtonText(isLockscreenInstalled);
        // If the package is absent, the stored flag and languages are reset, so the button cannot
        // show "disable" for an app that is gone.
        if (!isLockscreenInstalled) {
            UserPreferences.getInstance().setLockScreenEnabled(false);
            UserPreferences.getInstance().setLockScreenReferenceLanguage("");
            UserPreferences.getInstance().setLockScreenLearningLanguage("");
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.lockscreen_screen_content, container, false);
        view.findViewById(R.id.lockscreen_download_button).setOnClickListener(this);
        return view;
    }

    @Override
    public final void notifyChanged() {
        getActivity().setTitle("Lockscreen");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added earlier, so this screen shows an empty options menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private boolean isLockscreenInstalled() {
        try {
            // The lookup throws NameNotFoundException when the package is not installed. That
            // exception is the only "not installed" signal used here.
            getActivity().getPackageManager().getPackageInfo("com.cydelix.mobile.android.lockscreen", 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * There are three labels: download when not installed, otherwise disable or enable depending
     * on the stored flag.
     */
    private void updateButtonText(boolean installed) {
        // Looked up through the activity, so the fragment's view must already be attached.
        // onResume and onClick both run after that point.
        TextView downloadButton = (TextView) getActivity().findViewById(R.id.lockscreen_download_button);
        boolean enabled = UserPreferences.getInstance().isLockScreenEnabled();
        if (installed) {
            if (enabled) {
                downloadButton.setText(R.string.lockscreen_screen_disable);
                return;
            } else {
                downloadButton.setText(R.string.lockscreen_screen_enable);
                return;
            }
        }
        downloadButton.setText(R.string.lockscreen_screen_download);
    }

    @Override
    public void onClick(View v) {
        if (isLockscreenInstalled()) {
            // The target state is the opposite of the stored flag. It is broadcast first and
            // persisted afterwards.
            Boolean enabled = Boolean.valueOf(!UserPreferences.getInstance().isLockScreenEnabled());
            Intent startIntent = new Intent();
            // The service is started before the settings broadcast is sent.
            startIntent.setComponent(new ComponentName("com.cydelix.mobile.android.lockscreen", "com.cydelix.mobile.android.lockscreen.LockScreenService"));
            getActivity().startService(startIntent);
            Intent messageIntent = new Intent();
            messageIntent.setAction("com.cydelix.mobile.android.lockscreen.settings");
            messageIntent.putExtra("enabled", enabled.booleanValue());
            messageIntent.putExtra("content_uri", "content://" + getActivity().getPackageName() + ".lockScreenContentProvider");
            messageIntent.putExtra("reference_language", LanguageManager.getReferenceLanguage().getLocaleCode());
            messageIntent.putExtra("learning_language", LanguageManager.getLearningLanguage().getLocaleCode());
            messageIntent.putExtra("image_file_path", AppUtils.getImagesDir());
            getActivity().sendBroadcast(messageIntent);
            // The preference changes only after the broadcast has gone out, and the label is
            // refreshed from it.
            UserPreferences.getInstance().setLockScreenEnabled(enabled.booleanValue());
            updateButtonText(true);
            // Languages are stored only while the lockscreen is enabled. Disabling clears them to
            // "", as onResume does.
            if (enabled.booleanValue()) {
                UserPreferences.getInstance().setLockScreenReferenceLanguage(LanguageManager.getReferenceLanguage().getLocaleCode());
                UserPreferences.getInstance().setLockScreenLearningLanguage(LanguageManager.getLearningLanguage().getLocaleCode());
                return;
            }
            UserPreferences.getInstance().setLockScreenReferenceLanguage("");
            UserPreferences.getInstance().setLockScreenLearningLanguage("");
            return;
        }
        // Reached only when the package is missing: the click opens its store listing instead.
        AppUtils.openAppStore(getActivity(), "com.cydelix.mobile.android.lockscreen");
    }
}
