/*
 * Shows the settings screen and keeps it in step with stored user data. updateSettingsViews fills
 * the version, language, volume, account and subscription views and attaches the click and
 * checkbox listeners; it runs from onActivityCreated, again on every onResume and on
 * notifyChanged, so each step in it must be safe to repeat. onClick opens dialogs, right-hand
 * fragments or the web legal pages, and on tablet layouts switches between four left menu items
 * and their matching right panels, remembering the pair in two fields. The GoogleApiClient stays
 * unconnected until a Google+ logout connects it, after which onConnected clears the default
 * account and disconnects.
 */
package com.cydelix.mobile.android.intro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.trainer.ScreenScale;
import com.cydelix.mobile.android.en.util.MyImageView;
import com.cydelix.mobile.android.en.version.AppInfo;
import com.google.android.gms.common.api.GoogleApiClient;

public class SettingsFragment extends Fragment implements View.OnClickListener,
    FragmentListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

  /**
   * Package-private so LogoutConfirmListener can call connect() on it.
   */
  GoogleApiClient plusClient;

  /**
   * The client is only built here and not connected; connect() is called only from
   * LogoutConfirmListener and onConnectionSuspended.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Built on the application context rather than the activity, with this fragment receiving both
    // the connection and the failure callbacks.
    plusClient = new GoogleApiClient.Builder(AppUtils.appContext)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(com.google.android.gms.plus.Plus.API)
        .addScope(com.google.android.gms.plus.Plus.SCOPE_PLUS_LOGIN).build();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshing on every resume picks up changes made on other screens, such as a new reference
    // language or audio gain.
    updateSettingsViews();

    AppUtils.setCurrentView("CydelixSettingsActivity");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Most views are looked up through the activity, so they can only be found once the fragment's
    // layout is attached, which is why the first fill happens here and not in onCreateView.
    updateSettingsViews();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // With this set, onCreateOptionsMenu is called, and there the menu is cleared.
    setHasOptionsMenu(true);

    View view = inflater.inflate(R.layout.settings_menu_content, container, false);

    return view;
  }

  /**
   * -1 means no tablet menu has been chosen yet; once set, the ids let repeated refreshes restore
   * the same left item and right panel.
   */
  private int selectedLeftMenuId = -1, selectedRightMenuId = -1;
  private void updateSettingsViews() {
    TextView buildVersionTextView = (TextView) getActivity().findViewById(
        R.id.settings_menu_build_version_text);
    buildVersionTextView.setText(AppInfo.getInstance().getVersionName() + " ("
        + AppInfo.getInstance().getVersionCode() + ")");

    TextView referenceLanguageButton = (TextView) getActivity().findViewById(
        R.id.settings_menu_reference_language);
    referenceLanguageButton.setText(LanguageManager
        .getLanguageName(LanguageManager.getReferenceLanguage()));

    TextView volumeText = (TextView) getActivity().findViewById(R.id.settings_menu_volume);
    // Audio gain is shown as its plain number via string concatenation.
    volumeText.setText(UserPreferences.getInstance().getAudioGain() + "");

    TextView emailView = (TextView) getActivity().findViewById(R.id.my_cydelix_user_email);
    emailView.setText(UserPreferences.getInstance().getUserName());

    TextView nickView = (TextView) getActivity().findViewById(R.id.my_cydelix_user_nick);
    SharedPreferences prefs = UserPreferences.getInstance().context.getSharedPreferences(
        "userInfo", 0);
    // A missing "UserNick" shows as empty text.
    nickView.setText(prefs.getString("UserNick", ""));

    MyImageView imageView = (MyImageView) getView().findViewById(R.id.my_cydelix_user_image);
    imageView.setThumbnailId(UserPreferences.getInstance().getUserImageId());

    getActivity().findViewById(R.id.my_cydelix_logout_button).setOnClickListener(this);
    getActivity().findViewById(R.id.settings_menu_language_button).setOnClickListener(this);
    getActivity().findViewById(R.id.settings_menu_audio_button).setOnClickListener(this);
    getActivity().findViewById(R.id.settings_menu_image_licenses_button).setOnClickListener(this);
    getActivity().findViewById(R.id.settings_menu_deletelessondata_row).setOnClickListener(this);
    getActivity().findViewById(R.id.settings_menu_imprint_button).setOnClickListener(this);
    getActivity().findViewById(R.id.settings_menu_terms_button).setOnClickListener(this);
    getActivity().findViewById(R.id.settings_menu_privacy_button).setOnClickListener(this);

    // The left and right menu views are only wired and selected in the tablet layout, so the two
    // selection fields stay -1 on phones.
    if (OrientationHelper.isTabletLayout((Context) getActivity())) {
      getActivity().findViewById(R.id.settings_left_menu_about).setOnClickListener(this);
      getActivity().findViewById(R.id.settings_left_menu_account).setOnClickListener(this);
      getActivity().findViewById(R.id.settings_left_menu_general).setOnClickListener(this);
      getActivity().findViewById(R.id.settings_left_menu_subscriptions).setOnClickListener(this);

      // First refresh defaults to the account pair; later refreshes keep the user's last choice
      // instead of jumping back to account.
      if (this.selectedLeftMenuId < 0) {
        this.selectLeftMenu(R.id.settings_left_menu_account);
        this.selectRightMenu(R.id.settings_right_menu_account);
      } else {
        this.selectLeftMenu(this.selectedLeftMenuId);
        this.selectRightMenu(this.selectedRightMenuId);
      }
    }

    CheckBox soundFeedbackCheckBox = (CheckBox) getActivity().findViewById(
        R.id.settings_menu_audiofeedback_checkbox);
    // The listener is attached before setChecked, so restoring the stored state also fires it and
    // writes the same value back to preferences.
    soundFeedbackCheckBox
        .setOnCheckedChangeListener(new SoundFeedbackListener(this));
    soundFeedbackCheckBox.setChecked(UserPreferences.getInstance()
        .isSoundFeedbackEnabled());

    CheckBox reminderCheckBox = (CheckBox) getActivity().findViewById(
        R.id.settings_menu_reminder_checkbox);
    reminderCheckBox.setOnCheckedChangeListener(new ReminderToggleListener(this));
    reminderCheckBox.setChecked(UserPreferences.getInstance()
        .isLocalNotificationsEnabled());


    // subscriptions list
    LinearLayout list = (LinearLayout) getView().findViewById(R.id.subscriptions_list);
    // updateSettingsViews runs several times, so old rows are removed first; without this each
    // resume would append another full copy of the subscriptions.
    list.removeAllViews();
    // The adapter only produces row views here; rows are added to a plain LinearLayout by hand
    // instead of being attached to a list view.
    SubscriptionListAdapter adapter = new SubscriptionListAdapter(getActivity(),
        R.id.subscription_list_item_language, AccountService.getPremiumLanguages());
    // A 1 dp gap below each row, converted to pixels for this screen.
    int rowMargin = ScreenScale.dpToPx(1, getActivity());
    for (int i=0; i<adapter.getCount(); ++i) {
      // No recycled view is passed, so each row is built new.
      View row = adapter.getView(i, null, null);
      // The row is added before its layout params are read: addView gives it
      // LinearLayout.LayoutParams (generating or converting them as needed), which is what makes
      // the cast below succeed.
      list.addView(row);
      LinearLayout.LayoutParams rowLayoutParams 
      = (LinearLayout.LayoutParams)row.getLayoutParams();
      rowLayoutParams.bottomMargin = rowMargin;
      row.setLayoutParams(rowLayoutParams);
      row.requestLayout();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.my_cydelix_logout_button:
          // The negative button has no listener, so choosing no or cancelling just closes the
          // dialog and nothing is logged out.
          new AlertDialog.Builder(getActivity())
              .setTitle(getResources().getString(R.string.logout_confirmation_title))
              .setMessage(getResources().getString(R.string.logout_confirmation_text))
              .setPositiveButton(getResources().getString(R.string.button_label_yes),
                  new LogoutConfirmListener(this))
              .setNegativeButton(getResources().getString(R.string.button_label_no),
                  null)
              .setCancelable(true)
              .show();
        break;
      case R.id.settings_menu_audio_button:
        FragmentNavigator.showRightFragment(getFragmentManager(), AudioSettingsFragment.class);
        break;
      case R.id.settings_menu_image_licenses_button:
        FragmentNavigator.showRightFragment(getFragmentManager(),
            ImageLicenseListFragment.class);
        break;
      case R.id.settings_menu_deletelessondata_row:
          // The yes button clears data through DeleteDataConfirmListener; the no button only
          // dismisses.
          new AlertDialog.Builder(getActivity())
              .setMessage(R.string.delete_downloaded_data_alert_confirmation)
              .setPositiveButton(R.string.button_label_yes,
                  new DeleteDataConfirmListener(this))
              .setNegativeButton(R.string.button_label_no,
                  new DismissDialogListener(this))
              .show();
        break;
      case R.id.settings_menu_language_button:
        ReferenceLanguageFragment referenceLanguageDialog = new ReferenceLanguageFragment();
        android.support.v4.app.FragmentTransaction ft = getActivity()
            .getSupportFragmentManager().beginTransaction();
        // Remove any previous fragment
        Fragment prev = getActivity().getSupportFragmentManager()
            .findFragmentByTag("dialog");
        if (prev != null) {
          ft.remove(prev);
        }
        // Adding to the back stack lets the back button remove the dialog again.
        ft.addToBackStack((String)null);

        // show() commits the transaction built above, so removing the old dialog and adding the
        // new one take effect together.
        referenceLanguageDialog.show(ft, "dialog");
        break;
      case R.id.settings_menu_imprint_button:
        // The imprint, terms and privacy cases differ only in the LegalPage value; all three open
        // the same web view activity with the accept-button extra set to false.
        Intent intent = new Intent();
        intent.setClass(getActivity(), CydelixWebViewActivity.class);
        intent.putExtra("com.cydelix.mobile.android.TIP_TYPE", LegalPage.Imprint);
        intent.putExtra("com.cydelix.mobile.android.SHOW_ACCEPT_BUTTON", false);

        startActivity(intent);
        break;
      case R.id.settings_menu_terms_button:
        Intent termsIntent = new Intent();
        termsIntent.setClass(getActivity(), CydelixWebViewActivity.class);
        termsIntent.putExtra("com.cydelix.mobile.android.TIP_TYPE", LegalPage.Terms);
        termsIntent.putExtra("com.cydelix.mobile.android.SHOW_ACCEPT_BUTTON", false);
        startActivity(termsIntent);
        break;
      case R.id.settings_menu_privacy_button:
        Intent policyIntent = new Intent();
        policyIntent.setClass(getActivity(), CydelixWebViewActivity.class);
        policyIntent.putExtra("com.cydelix.mobile.android.TIP_TYPE", LegalPage.Privacy);
        policyIntent.putExtra("com.cydelix.mobile.android.SHOW_ACCEPT_BUTTON", false);
        startActivity(policyIntent);
        break;
      // Each left menu item is paired with the right panel of the same section, and both are
      // switched together.
      case R.id.settings_left_menu_account:
        this.selectLeftMenu(R.id.settings_left_menu_account);
        this.selectRightMenu(R.id.settings_right_menu_account);
        break;
      case R.id.settings_left_menu_general:
        this.selectLeftMenu(R.id.settings_left_menu_general);
        this.selectRightMenu(R.id.settings_right_menu_general);
        break;
      case R.id.settings_left_menu_about:
        this.selectLeftMenu(R.id.settings_left_menu_about);
        this.selectRightMenu(R.id.settings_right_menu_about);
        break;
      case R.id.settings_left_menu_subscriptions:
        this.selectLeftMenu(R.id.settings_left_menu_subscriptions);
        this.selectRightMenu(R.id.settings_right_menu_subscriptions);
        break;
      default:
        break;
    }
  }

  /**
   * Deselects all four left items and then selects the given one, so exactly one is selected; id
   * must be one of those four, or another view in this layout is also marked selected.
   */
  private void selectLeftMenu(int id) {
    this.selectedLeftMenuId = id;

    getView().findViewById(R.id.settings_left_menu_about).setSelected(false);
    getView().findViewById(R.id.settings_left_menu_account).setSelected(false);
    getView().findViewById(R.id.settings_left_menu_subscriptions).setSelected(false);
    getView().findViewById(R.id.settings_left_menu_general).setSelected(false);
    getView().findViewById(id).setSelected(true);
  }
  
  /**
   * Hides all four right panels and then shows the given one, so exactly one panel is visible when
   * id is one of the four.
   */
  private void selectRightMenu(int id) {
    this.selectedRightMenuId = id;

    getView().findViewById(R.id.settings_right_menu_general).setVisibility(View.GONE);
    getView().findViewById(R.id.settings_right_menu_about).setVisibility(View.GONE);
    getView().findViewById(R.id.settings_right_menu_account).setVisibility(View.GONE);
    getView().findViewById(R.id.settings_right_menu_subscriptions).setVisibility(View.GONE);
    getView().findViewById(id).setVisibility(View.VISIBLE);
  }

  /**
   * Reached after a Google+ logout connects the client: the default account is cleared so the next
   * sign-in must choose again, and the client is disconnected right away.
   */
  public final void onConnected(Bundle connectionHint) {
    com.google.android.gms.plus.Plus.AccountApi.clearDefaultAccount(plusClient);
    plusClient.disconnect();
  }

  /**
   * A suspended connection is reopened, so the account clearing in onConnected can still run.
   */
  public final void onConnectionSuspended(int cause) {
    plusClient.connect();
  }

  public final void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
    if (!result.hasResolution()) {
    }
  }

  /**
   * Called when this fragment becomes the shown one: sets the screen title and refills all views.
   */
  @Override
  public final void notifyChanged() {
    getActivity().setTitle(R.string.sidebar_title_settings);
    updateSettingsViews();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first drops items that the activity or other fragments added, so this screen shows
    // none of them.
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
  }
}
