/*
 * Hosts the home screen as a fragment: a horizontal pager with one page per tutorial of the
 * current course, a review button in the action bar, and a menu that opens other screens through
 * FragmentNavigator. The course and tutorial come from saved state or the host activity's intent.
 * Once the content database is ready, setupPager builds the adapter from them. Tapping a page's
 * start button either sends locked tutorials to payment, toggles a download or launches the
 * trainer, and a successful trainer result advances the pager. The review button spins and shows a
 * due-item count in response to SyncTask and ProgressSyncTask callbacks, which refreshReviewState
 * registers and onDestroy removes.
 */
package com.cydelix.mobile.android.intro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.ProgressListener;
import com.cydelix.mobile.android.en.model.ProgressSyncTask;
import com.cydelix.mobile.android.en.model.SyncListener;
import com.cydelix.mobile.android.en.model.ReviewSpotting;
import com.cydelix.mobile.android.en.model.SyncTask;
import com.cydelix.mobile.android.en.model.TutorialDownloader;
import com.cydelix.mobile.android.en.model.TutorialManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.JsonValue;
import com.cydelix.mobile.android.en.tracker.StringValue;
import com.cydelix.mobile.android.en.trainer.CydelixTrainerActivity;
import com.cydelix.mobile.android.en.util.AnalyticsTracker;
import com.cydelix.mobile.android.en.version.AppInfo;
import com.cydelix.mobile.android.en.views.LockscreenFragment;
import com.cydelix.mobile.android.en.views.MoreLanguagesFragment;
import com.cydelix.mobile.android.en.views.ReviewManagerButton;
import com.cydelix.mobile.android.en.views.TutorialLessonFragment;

import java.util.HashMap;
import java.util.List;

public class CydelixScrollingHomeScreenActivity extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener, FragmentListener,SyncListener, ProgressListener {
	/**
	 * Request code for the trainer launch in startTutorial; onActivityResult reacts only to this
	 * code.
	 */
	private static final int RESULT_TRAINER = 13;

	/**
	 * Static, so every instance shares these flags, which are read and reset through the static
	 * accessors at the end of the class; loadPending is set when the review manager is opened.
	 */
	private static boolean refreshPending = false;
	private static boolean loadPending = false;

	/**
	 * Stays null until onCreateOptionsMenu finds the review action provider, which is why
	 * setReviewBusy and setReviewCount check it first.
	 */
	private ReviewManagerButton reviewButton;
	private Course course;
	private Tutorial tutorial;

	private TutorialPagerAdapter pagerAdapter = null;
	/**
	 * Index of the selected tutorial page; a negative value means none is chosen yet, so
	 * setupPager computes it again, and notifyChanged resets it to -1.
	 */
	private int currentPosition = -1;

	// Shows the review button as busy while a sync is running and registers for the sync tasks' updates
	static void refreshReviewState(CydelixScrollingHomeScreenActivity activity) {
		// The button spins if the content sync, review spotting or the progress sync is busy; when
		// SyncTask itself is not running, onSyncFinished runs at once so the due count is
		// refreshed now.
		if (SyncTask.getInstance().getStatus() == AsyncTask.Status.RUNNING
				|| ReviewSpotting.getInstance().isBusy()
				|| ProgressSyncTask.getInstance().getStatus() == AsyncTask.Status.RUNNING) {
			activity.setReviewBusy(true);
			if (SyncTask.getInstance().getStatus() != AsyncTask.Status.RUNNING) {
				activity.onSyncFinished();
			}
		}
		else {
			activity.onSyncFinished();
		}
		// Registration happens on every call; onDestroy removes both listeners.
		SyncTask.getInstance().addListener(activity);
		ProgressSyncTask.getInstance().addReceiver(activity);
	}

	/**
	 * Static wrapper around startTutorial for callers that hold an instance; shouldLoadData is
	 * passed through to the trainer intent.
	 */
	static void openTutorial(CydelixScrollingHomeScreenActivity activity, Tutorial tutorial, boolean shouldLoadData) {
		activity.startTutorial(tutorial, shouldLoadData);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle bundle;
		// Saved state is used only when it actually holds a course; otherwise the host activity's
		// intent extras are read, and onClick writes the same keys there.
		if (savedInstanceState != null && savedInstanceState.getParcelable("com.cydelix.mobile.android.COURSE") != null) {
			bundle = savedInstanceState;
		}
		else {
			bundle = getActivity().getIntent().getExtras();
		}
		
		// With no bundle both fields stay null, and setupPager then falls back to the last active
		// course.
		if (bundle != null) {
			course = bundle.getParcelable("com.cydelix.mobile.android.COURSE");
			tutorial = bundle.getParcelable("com.cydelix.mobile.android.TUTORIAL");
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The pager is built only when the content database is ready and no populated adapter
		// exists, so coming back to this screen keeps the selected page.
		if (!ContentDatabase.isNotReady(getActivity())) {
			if(pagerAdapter == null || pagerAdapter.getCount() == 0)
				setupPager();

			AppUtils.onScreenShown("CydelixScrollingHomeScreenActivity");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		getActivity().setTitle(null);

		return inflater.inflate(R.layout.scrolling_home_screen, container, false);
	}

	private void setupPager() {
		// Checked again because notifyChanged and onActivityResult call this directly, not only
		// onResume.
		if (!ContentDatabase.isNotReady(getActivity())) {
			final ViewPager pager = (ViewPager) getActivity().findViewById(
					R.id.mainScrollView);

			if (course == null) {
				// Fallback used when neither saved state nor the intent supplied a course.
				course = TutorialManager.getInstance().getLastActiveCourse();

				new StringBuilder("loadLastActiveCourse:").append(course.getTitle());
			}

			// The child fragment manager is used because the tutorial pages are fragments nested
			// inside this fragment.
			pagerAdapter = new TutorialPagerAdapter(getChildFragmentManager(), course, this);
			pager.setAdapter(pagerAdapter);

			// The position is chosen once per setup cycle: the explicit tutorial if one was given,
			// else TutorialManager's current tutorial; indexOf yields -1 when that tutorial is not
			// in this course.
			if(currentPosition < 0) {
				if(tutorial == null)
					currentPosition = course.getTutorials().indexOf(TutorialManager.getInstance().getCurrentTutorial());
				else 
					currentPosition = course.getTutorials().indexOf(tutorial);
				
			}
			// This listener drives the page highlighting in onPageScrolled.
			pager.setOnPageChangeListener(this);
			pager.setCurrentItem(currentPosition);
		}
	}


	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.review_manager_button:
			// Marks that the review manager was opened; other code reads this through
			// isLoadPending and clears it with resetLoadPending.
			loadPending = true;
			FragmentNavigator.showRightFragment(getFragmentManager(), ReviewManagerActivity.class);
			break;

		case R.id.courseText:
			// The course goes into the host activity's intent, where notifyChanged and
			// onActivityCreated read it back, before the course list and then the tutorial list
			// are pushed.
			Intent intent = getActivity().getIntent();
			Course course = pagerAdapter.getCourse();
			intent.putExtra("com.cydelix.mobile.android.TITLE",	course.getTitle());
			intent.putExtra("com.cydelix.mobile.android.COURSE", course);
			
			FragmentNavigator.showRightFragment(getFragmentManager(), CourseListFragment.class);
			FragmentNavigator.showRightFragment(getFragmentManager(), TutorialListFragment.class);

			break;

		case R.id.start_button:
			// Each start button's tag holds its tutorial's index as a string, and that index also
			// becomes currentPosition, so a successful trainer result can advance from it.
			int position = currentPosition = Integer.parseInt((String) view.getTag());
			Tutorial tutorial = (Tutorial) pagerAdapter.getCourse().getTutorials().get(position);

			// The first tutorial (index 0) is always open. Beyond it, a non-premium user gets
			// through only for a vocabulary tutorial on an account with vocab access. For example,
			// index 2 as a vocabulary tutorial with vocab access passes, but the same tutorial
			// without vocab access opens the payment screen.
			if (currentPosition > 0 && !AccountService.isPremium() && (!tutorial.isVocabulary() || !AccountService.hasVocab())) {
				FragmentNavigator.showRightFragment(getFragmentManager(), PaymentFragment.class);
				trackPaymentViewed("Home_Screen_Unlock_Tutorial");
				return;
			}

			// The button toggles: a tap during a download cancels it, and a tap on a missing
			// tutorial starts one; either way updateProgress refreshes the pages' download state.
			if (TutorialDownloader.getInstance().isDownloading(tutorial)) {
				TutorialDownloader.getInstance().cancelDownload(tutorial);
				pagerAdapter.updateProgress();
			}
			else if (!tutorial.isDownloaded()) {
				if (AppUtils.hasInternetConnection()) {
					TutorialDownloader.getInstance().startDownload(tutorial, null);
					pagerAdapter.updateProgress();
				}
				else {
					Activity activity = getActivity();

					Toast.makeText(activity, activity.getText(R.string.info_message_error_missing_internet_connection_text), Toast.LENGTH_LONG).show();
				}
			}
			else {
				// If a saved lesson exists for this tutorial, a dialog asks whether to continue
				// it; otherwise the trainer starts without loading saved data.
				if(LessonSaveStore.hasLesson(tutorial.getId())){
					new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.continue_lesson_popup_title))
					.setMessage(getResources().getString(R.string.continue_lesson_popup_text))
					.setPositiveButton(getResources().getString(R.string.button_label_yes), new TutorialAcceptListener(this, tutorial))
					.setNegativeButton(getResources().getString(R.string.button_label_no), new TutorialDismissListener(this, tutorial)).setCancelable(true)
					.show();
				}
				else
				{
					startTutorial(tutorial, false);
				}
			}

			


			break;
		}
	}

	/**
	 * Launches the trainer, or first the speech recognition screen when the user has not yet seen
	 * it and the tutorial has a speaking exercise. The tutorial, the adapter's course and
	 * shouldLoadData go along as extras, and RESULT_TRAINER routes the result to onActivityResult.
	 */
	void startTutorial(Tutorial tutorial, boolean shouldLoadData){
		Class<?> activityClass = CydelixTrainerActivity.class ;

		boolean hasShownSpeechRecognition = UserPreferences.getInstance().context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE).getBoolean("hasShownSpeechRecognition", false);

		if(!hasShownSpeechRecognition) {
			boolean hasSpeakingExercise = false;
			// The loop stops at the first speaking lesson, so the flag ends true only if some
			// lesson has one; for an empty lesson list it stays false.
			for(int i = 0 ; i< tutorial.getLessons().size(); i++){
				hasSpeakingExercise = ((Lesson) tutorial.getLessons().get(i)).isSpeakingExercise();
				if(hasSpeakingExercise)
					break;
			}
			if(hasSpeakingExercise)
				activityClass = SpeechRecognitionActivity.class;

		}

		startActivityForResult(new Intent(getActivity(), activityClass)
		.
		addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).
		putExtra("com.cydelix.mobile.android.TUTORIAL", tutorial)
		.putExtra("com.cydelix.mobile.android.COURSE", pagerAdapter.getCourse()).putExtra("com.cydelix.mobile.android.SHOULD_LOAD_DATA", shouldLoadData), RESULT_TRAINER);
	}

	/**
	 * Sends the same payment-view event to two trackers: EventTracker gets both languages, the
	 * locale, the uuid and the source, while AnalyticsTracker gets only the source.
	 */
	private static void trackPaymentViewed(String source) {
		HashMap<String, JsonValue> properties = new HashMap<String, JsonValue>();
		String language = LanguageManager.getReferenceLanguage().getIsoCode();
		properties.put("reference_language_alpha3", new StringValue(language));

		language = LanguageManager.getLearningLanguage().getIsoCode();
		properties.put("learn_language_alpha3", new StringValue(language));

		language = LanguageManager.getReferenceLanguage().getLocaleCode();
		properties.put("locale", new StringValue(language));

		UserPreferences userPrefs = UserPreferences.getInstance();
		String uuid = userPrefs.getCydelixUuid();
		properties.put("uuid", new StringValue(uuid));
		
		properties.put("source", new StringValue(source));
		EventTracker.trackWithProperties("in_app_purchase:payment_view_entered", properties);
		
		HashMap<String, Object> properties2 = new HashMap<String, Object>();
		properties2.put("source", source);
		AnalyticsTracker.trackPageView("Payment Page Reached", source, properties2);
	}

	@Override
	public final void notifyChanged() {
		// Reads course and tutorial again from the host intent, as onClick on the course title
		// sets them. A course with no tutorials is dropped together with its tutorial, so
		// setupPager falls back to the last active course; resetting currentPosition makes the
		// page be chosen again.
		course = getActivity().getIntent().getParcelableExtra("com.cydelix.mobile.android.COURSE");

		if (course != null && course.getTutorials().size() == 0) {
			course = null;
			tutorial = null;
		}
		else {
			tutorial	 = getActivity().getIntent().getParcelableExtra("com.cydelix.mobile.android.TUTORIAL");
		}

		currentPosition = -1;
		getActivity().setTitle(null);

		setupPager();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroyView() {

		// Pages and the scroll listener are detached before the view hierarchy goes away, so no
		// scroll callback reaches the cleared adapter.
		pagerAdapter.clearItems();
		ViewPager pager = (ViewPager) getActivity().findViewById(R.id.mainScrollView);
		pager.removeAllViews();
		pager.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in refreshReviewState.
		SyncTask.getInstance().removeListener(this);
		ProgressSyncTask.getInstance().removeReceiver(this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		new StringBuilder("requestCode: ").append(requestCode).append(" resultCode: ").append(resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
		case RESULT_TRAINER:
			final ViewPager pager = (ViewPager) getActivity().findViewById(R.id.mainScrollView);
			// Without an adapter the pager is built from scratch; otherwise progress is refreshed
			// and, on RESULT_OK, the next tutorial is selected. With 5 tutorials and
			// currentPosition 3 the pager moves to 4, while at 4 it stays.
			if(pager.getAdapter() == null) {
				setupPager();
			}
			else {
				((TutorialPagerAdapter)pager.getAdapter()).updateProgress();
				if(resultCode == Activity.RESULT_OK) {
					if(currentPosition < pagerAdapter.getCourse().getTutorials().size() - 1){
						pager.setCurrentItem(currentPosition + 1, true);
					}		
				}
			}			

			break;
		}
	}

	@Override
	public final void onPageScrollStateChanged(int value) {

	}

	@Override
	public final void onPageSelected(int value) {

	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a swipe the left page gets offset and the page to its right gets offset - 1; for
		// example, offset 0.3 gives 0.3 and -0.7, so one page fades out as the other fades in. The
		// right page is fetched only while offset is above zero, that is, while it is partly
		// visible.
		TutorialLessonFragment fragment = (TutorialLessonFragment) pagerAdapter
				.getItem(position);

		fragment.setHighlight(offset);

		if (offset > 0.0f) {
			TutorialLessonFragment fragment2 = (TutorialLessonFragment) pagerAdapter
					.getItem(position + 1);

			fragment2.setHighlight(offset - 1);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_activity_actions, menu);

		// Each pair is exclusive: the multi-language flag shows my-languages instead of
		// more-languages, and the premium flag shows rate instead of unlock.
		boolean isMultiLearningLanguage = AppInfo.getInstance().isMultiLanguageApp(getActivity());
		menu.findItem(R.id.action_more_languages).setVisible(!isMultiLearningLanguage);
		menu.findItem(R.id.action_my_languages).setVisible(isMultiLearningLanguage);

		boolean isPremiumAccount = AccountService.isPremium();
		menu.findItem(R.id.action_rate).setVisible(isPremiumAccount);
		menu.findItem(R.id.action_unlock).setVisible(!isPremiumAccount);

		android.support.v4.view.ActionProvider provider = android.support.v4.view.MenuItemCompat.getActionProvider(menu.findItem(R.id.action_review));

		// reviewButton is set only here, after inflation; the ActivityRefreshTask posted below
		// runs 100 ms later on this thread's looper.
		if (provider != null) {
			reviewButton = (ReviewManagerButton) provider;
			reviewButton.setClickListener(this);
		}

		new Handler().postDelayed(new ActivityRefreshTask(this), 100L);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; the lockscreen item and unknown items return the default
		// result instead.
		boolean actionConsumed	= true;
		
		new StringBuilder("onOptionsItemSelected:").append(item.getItemId()).append(" fragmentmanager:").append(getFragmentManager());

		switch (item.getItemId()) {
		case R.id.action_courses:
			FragmentNavigator.showRightFragment(getFragmentManager(), CourseListFragment.class);
			break;
		case R.id.action_support:
			FragmentNavigator.showRightFragment(getFragmentManager(), SupportSubjectFragment.class);
			break;
		case R.id.action_settings:
			FragmentNavigator.showRightFragment(getFragmentManager(), SettingsFragment.class);
			break;
		case R.id.action_my_languages:
			FragmentNavigator.showRightFragment(getFragmentManager(), MyLanguagesFragment.class);
			break;
		case R.id.action_more_languages:
			FragmentNavigator.showRightFragment(getFragmentManager(), MoreLanguagesFragment.class);
			break;
		case R.id.action_invite:
			FragmentNavigator.showRightFragment(getFragmentManager(), InviteFriendsFragment.class);
			break;
		case R.id.action_rate:
			FragmentNavigator.showRightFragment(getFragmentManager(), RatingFragment.class);
			break;
		case R.id.action_unlock:
			FragmentNavigator.showRightFragment(getFragmentManager(), PaymentFragment.class);
			trackPaymentViewed("Main_Menu");
			break;
		case R.id.action_lockscreen:
			FragmentNavigator.showRightFragment(getFragmentManager(), LockscreenFragment.class);
			// the result is left to the default handling
			actionConsumed = super.onOptionsItemSelected(item);
			break;
		case android.R.id.home:
			new StringBuilder("home pressed").append(getResources().getResourceEntryName(item.getItemId()));

			// Home clears the fragment back stack rather than navigating up one level.
			FragmentNavigator.clearStack(getFragmentManager());
			break;
		default:
			actionConsumed = super.onOptionsItemSelected(item);
		}

		return actionConsumed;
	}

	/**
	 * Does nothing until the menu has supplied the review button.
	 */
	private void setReviewBusy(boolean activate) {
		if (reviewButton != null) {
			if (activate) {
				reviewButton.startSpin();
			}
			else {
				reviewButton.stopSpin();
			}
		}
	}

	private void setReviewCount(int reviewCount) {
		if (reviewButton != null) {
			reviewButton.setCount(reviewCount);
		}
	}

	@Override
	public final void onSyncStart() {
		setReviewBusy(true);
		// The count is zeroed while syncing because the due items may change.
		setReviewCount(0);
	}

	@Override
	public final void onSyncFinished() {
		// The spinner stops only if the progress sync is idle too; the count is the number of
		// non-null entries in the due trainer item list, and 0 when that list is null.
		if (ProgressSyncTask.getInstance().getStatus() != AsyncTask.Status.RUNNING) {
			setReviewBusy(false);
		}

		int count = 0;
		List<TrainerItem> dueItems = UserDataStore.getInstance().getDueTrainerItems(-1);

		if(dueItems != null) {
			for (TrainerItem item : dueItems) {
				if (item != null) {
					++ count;
				}
			}
		}

		setReviewCount(count);
	}

	@Override
	public final void onSyncCancelled() {
		// Handled like a finished sync: the spinner stops unless the progress sync runs, then the
		// due items are counted again.
		if (ProgressSyncTask.getInstance().getStatus() != AsyncTask.Status.RUNNING) {
			setReviewBusy(false);
		}

		int count = 0;
		List<TrainerItem> dueItems = UserDataStore.getInstance().getDueTrainerItems(-1);

		if(dueItems != null) {
			for (TrainerItem item : dueItems) {
				if (item != null) {
					++ count;
				}
			}
		}

		setReviewCount(count);
	}

	@Override
	public final void onFinished() {
		// Progress-sync counterpart: the spinner stops only if the content sync is idle too, so
		// either task keeps the button spinning while it runs.
		if (SyncTask.getInstance().getStatus() != AsyncTask.Status.RUNNING) {
			setReviewBusy(false);
		}
	}

	@Override
	public final void onStarted() {
		setReviewBusy(true);
	}


	/**
	 * @return the loadPending
	 */
	public static boolean isLoadPending() {
		return loadPending;
	}

	/**
	 * Resets loadPending; the argument is not used.
	 */
	public static void resetLoadPending(boolean loadPending) {
		CydelixScrollingHomeScreenActivity.loadPending = false;
	}



	/**
	 * @return the refreshPending
	 */
	public static boolean isRefreshPending() {
		return refreshPending;
	}

	/**
	 * Resets refreshPending; the argument is not used.
	 */
	public static void resetRefreshPending(boolean refreshPending) {
		CydelixScrollingHomeScreenActivity.refreshPending = false;
	}
}
