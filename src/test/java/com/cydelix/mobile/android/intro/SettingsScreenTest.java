/*
 * Robolectric tests that drive the settings screen reached from the hub's side menu. They cover
 * the account and subscription display, the tablet panes, deleting downloaded data, the legal
 * pages, changing the reference language with its re-sync, the microphone and gain screen, and the
 * picture credits. Each test opens the hub, picks the settings entry through menu(...), then acts
 * on views by id. It checks the result in shared preferences, UserPreferences, files, started
 * intents and dialogs. The app, hub and server fields every test uses are inherited, and
 * background work is awaited with waitFor rather than assumed finished.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.ReferenceLanguage;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.SyncTask;
import com.cydelix.mobile.android.en.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends MenuScreenTest {

	/**
	 * The premium date is set on the server before the hub opens, so the login refresh at hub
	 * start can carry it into the "userInfo" preferences; the subscription list is read only after
	 * that key holds the date.
	 */
	@Test
	public void theSettingsShowTheAccountAndItsSubscriptionAndKeepTheToggles() throws Exception {
		register("ann@example.org");
		server.setPremium("ann@example.org", "DEU", "2099-12-31");
		openHub();
		// The hub refreshes the login at start, which brings the subscription.
		waitFor(() -> app.getSharedPreferences("userInfo", 0).getString("PremiumValidUntilDEU", "").equals("2099-12-31"));
		// menu(...) returns the fragment shown for the sidebar action, and the title check
		// confirms the activity title follows that fragment.
		assertTrue(menu(R.id.action_settings) instanceof SettingsFragment);
		assertEquals(app.getString(R.string.sidebar_title_settings), hub.get().getTitle().toString());

		assertEquals("ann@example.org", text(R.id.my_cydelix_user_email));
		assertEquals("1.0 (1)", text(R.id.settings_menu_build_version_text));
		ViewGroup subscriptions = (ViewGroup) hub.get().findViewById(R.id.subscriptions_list);
		assertEquals(1, subscriptions.getChildCount());
		// The expected text is the prefix string, a space, then the yyyy-MM-dd date re-rendered in
		// the default locale's date format, so the check does not depend on the test locale.
		assertEquals(hub.get().getString(R.string.settings_subscription_valid_until_text) + " "
				+ DateFormat.getDateInstance().format(new SimpleDateFormat("yyyy-MM-dd").parse("2099-12-31")),
				((TextView) subscriptions.findViewById(R.id.subscription_list_item_time)).getText().toString());

		// Sound feedback starts enabled; one click on each checkbox flips one stored preference
		// each, so both then read false.
		assertTrue(UserPreferences.isSoundFeedbackEnabled());
		click(R.id.settings_menu_audiofeedback_checkbox);
		click(R.id.settings_menu_reminder_checkbox);
		assertFalse(UserPreferences.isSoundFeedbackEnabled());
		assertFalse(UserPreferences.isLocalNotificationsEnabled());
	}

	/**
	 * The large-land qualifier makes Robolectric pick large-screen landscape resources, where the
	 * settings have a left menu and right-hand panes and the account pane shows first.
	 */
	@Test
	@Config(qualifiers = "large-land")
	public void onATabletTheLeftMenuPicksThePaneAndARefreshKeepsIt() throws Exception {
		openHub();
		SettingsFragment settings = (SettingsFragment) menu(R.id.action_settings);
		assertEquals(View.VISIBLE, hub.get().findViewById(R.id.settings_right_menu_account).getVisibility());
		click(R.id.settings_left_menu_general);
		// notifyChanged refreshes the fragment after the click; the checks below show the chosen
		// entry stays selected and the general pane stays shown instead of falling back to the
		// account pane.
		settings.notifyChanged();
		assertTrue(hub.get().findViewById(R.id.settings_left_menu_general).isSelected());
		assertEquals(View.VISIBLE, hub.get().findViewById(R.id.settings_right_menu_general).getVisibility());
		assertEquals(View.GONE, hub.get().findViewById(R.id.settings_right_menu_account).getVisibility());
	}

	@Test
	public void deletingDownloadedDataEmptiesTheMediaAndTheTutorialStates() throws Exception {
		openHub();
		// A media file and a tutorial state entry are created before the settings open, so the
		// deletion has one of each to remove.
		File image = new File(AppUtils.getImagesDir(), "9001.jpg");
		Files.write(image.toPath(), new byte[10]);
		app.getSharedPreferences("packageStates", 0).edit().putInt("102", 1).commit();
		menu(R.id.action_settings);
		click(R.id.settings_menu_deletelessondata_row);
		assertEquals("Delete all downloaded lessons from this device?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Only after the positive answer does the deletion run; the checks then expect the file
		// gone, "packageStates" empty and a confirming toast.
		answer(DialogInterface.BUTTON_POSITIVE);

		assertFalse(image.exists());
		assertTrue(app.getSharedPreferences("packageStates", 0).getAll().isEmpty());
		assertEquals("The downloaded data has been deleted.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLegalPagesAreFetchedAndShownOfflineFromTheStoredCopy() throws Exception {
		openHub();
		menu(R.id.action_settings);
		click(R.id.settings_menu_imprint_button);
		Intent imprint = nextStarted();
		// The intent carries the LegalPage value under the TIP_TYPE extra key; the web view
		// activity is then built from that same intent, as the system would start it.
		assertEquals(LegalPage.Imprint, imprint.getSerializableExtra("com.cydelix.mobile.android.TIP_TYPE"));
		CydelixWebViewActivity page = Robolectric.buildActivity(CydelixWebViewActivity.class, imprint).setup().get();
		File stored = new File(app.getFilesDir(), "imprint.html");
		waitFor(() -> shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl() != null);
		assertEquals("file:///" + stored.getPath(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(new String(Files.readAllBytes(stored.toPath()), "UTF-8").contains("<h1>Imprint</h1>"));

		// Offline the stored page shows at once; the server is not asked.
		setOnline(false);
		// Overwriting the stored copy with a marker lets the second activity prove it loads the
		// file at once, with no wait, and that nothing fetched replaces the marker.
		Files.write(stored.toPath(), "<p>kept</p>".getBytes("UTF-8"));
		CydelixWebViewActivity offline = Robolectric.buildActivity(CydelixWebViewActivity.class, imprint).setup().get();
		assertEquals("file:///" + stored.getPath(), shadowOf((WebView) offline.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("<p>kept</p>", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
	}

	@Test
	public void anotherReferenceLanguageIsTakenOnlyWhenChosenAndConfirmedThenTheDataSyncs() throws Exception {
		register("ann@example.org");
		openHub();
		menu(R.id.action_settings);
		// The syncs of the hub's next resume are still running when the language changes.
		CountDownLatch[] syncs = holdServer("/api2/user_trainer_item_states", "/api2/learning_progress");
		hub.pause().resume();
		String english = text(R.id.settings_menu_reference_language);
		click(R.id.settings_menu_language_button);
		ReferenceLanguageFragment dialog = (ReferenceLanguageFragment) hub.get().getSupportFragmentManager().findFragmentByTag("dialog");
		// OK with no row chosen keeps the current language and asks nothing.
		dialog.getView().findViewById(R.id.select_language_ok_button).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ListView list = (ListView) dialog.getView().findViewById(R.id.language_list);
		// The row position is taken from the dialog's languages list, and the same index serves as
		// view, position and id of the item click.
		int french = dialog.languages.indexOf(ReferenceLanguage.forLocale("fr"));
		list.performItemClick(list.getAdapter().getView(french, null, list), french, french);
		dialog.getView().findViewById(R.id.select_language_ok_button).performClick();
		// Picking a row and pressing OK raises a confirmation; the reference language becomes fr
		// only after the positive answer.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("fr", LanguageManager.getReferenceLanguage().getLocaleCode());
		// The re-sync ends: its progress dialog closes and the screens show the new language.
		assertTrue(DataSyncManager.getInstance().progressDialog.isShowing());
		// The dialog closes once both have ended, the progress sync last.
		syncs[0].countDown();
		// Releasing the first latch lets SyncTask leave RUNNING, yet the progress dialog must stay
		// up until the second latch lets the progress sync end.
		waitFor(() -> SyncTask.getInstance().getStatus() != AsyncTask.Status.RUNNING);
		assertTrue(DataSyncManager.getInstance().progressDialog.isShowing());
		syncs[1].countDown();
		waitForResync();
		assertEquals(LanguageManager.getLanguageName(ReferenceLanguage.forLocale("fr")), text(R.id.settings_menu_reference_language));
		// Comparing with the English label read before the change shows the label actually
		// changed, not merely matched by coincidence.
		assertFalse(english.equals(text(R.id.settings_menu_reference_language)));
	}

	@Test
	public void theMicrophoneIsAskedForAndTheGainKeptAboveZero() throws Exception {
		openHub();
		menu(R.id.action_settings);
		click(R.id.settings_menu_audio_button);
		// The audio button opens the audio fragment, which at once asks about the microphone
		// through a dialog.
		assertTrue(front() instanceof AudioSettingsFragment);
		// No microphone found: declining leaves the screen.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(front() instanceof SettingsFragment);
		assertFalse(UserPreferences.isMicEnabled());

		// Agreed: the microphone's live level moves the indicator.
		AtomicInteger reads = new AtomicInteger();
		// Each read fills the buffer with alternating +20000 and -20000 samples and returns the
		// full size, and the counter lets the test tell whether recording is still going.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				reads.incrementAndGet();
				for (int i = 0; i < size; i++) {
					data[offset + i] = (short) (i % 2 == 0 ? 20000 : -20000);
				}
				return size;
			}
		});
		click(R.id.settings_menu_audio_button);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(UserPreferences.isMicEnabled());
		ViewGroup indicator = (ViewGroup) hub.get().findViewById(R.id.audio_settings_audio_volume_indicator);
		// The first child of the indicator's first child is the level bar, whose left margin grows
		// with the heard level.
		View level = ((ViewGroup) indicator.getChildAt(0)).getChildAt(0);
		waitFor(() -> ((ViewGroup.MarginLayoutParams) level.getLayoutParams()).leftMargin > 0);
		// Sent to the background, the screen stops listening; back in front, it listens again.
		hub.pause();
		// Two 200 ms pauses with an unchanged read count show that reading stopped while the hub
		// was paused; after resume the count has to grow again.
		Thread.sleep(200);
		int heard = reads.get();
		Thread.sleep(200);
		assertEquals(heard, reads.get());
		hub.resume();
		waitFor(() -> reads.get() > heard);
		SeekBar gain = (SeekBar) hub.get().findViewById(R.id.audio_settings_audio_gain_control);
		// The gain bar starts at 40; moving it to 0 stores a gain of 1, so the saved gain stays
		// above zero.
		assertEquals(40, gain.getProgress());
		gain.setProgress(0);
		assertEquals(1, UserPreferences.getAudioGain());
		hub.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		front();
		// Clearing the source removes the provider set above once the screen has been left with
		// the back key.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void thePictureCreditsListTheLicencesOfTheStoredPicturesAndOpenTheirLinks() throws Exception {
		openHub();
		menu(R.id.action_settings);
		click(R.id.settings_menu_image_licenses_button);
		ImageLicenseListFragment credits = (ImageLicenseListFragment) front();
		ListView list = credits.getListView();
		// The example course's 32 bundled item pictures, each licensed; the bundled tutorial pictures (lesson_<id>.jpg) are not listed.
		assertEquals(32, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		// The first row's title starts with "Placeholder 50", and its picture is set
		// asynchronously, hence the wait before the click.
		assertTrue(((TextView) row.findViewById(R.id.imagelicense_title_text)).getText().toString().startsWith("Placeholder 50"));
		// The bundled picture shows beside its credit.
		ImageView picture = (ImageView) row.findViewById(R.id.imagelicense_image);
		waitFor(() -> picture.getDrawable() != null);
		// Clicking a row starts an ACTION_VIEW intent whose data is the licence link of that
		// picture.
		list.performItemClick(row, 0, 0);
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://creativecommons.org/publicdomain/zero/1.0/", link.getDataString());
	}
}
