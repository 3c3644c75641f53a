/*
 * Runs the app's main screen, where fragments are shown and navigated. onCreate sets global state,
 * installs a crash handler chained to the original default handler and, only when external storage
 * is mounted, starts billing, a start-up thread and three sync tasks. Each onResume starts the
 * sync tasks again, registers the storage and network receivers that onPause unregisters, and
 * consumes any deep-link route carried in the intent extras to show a fragment or open a legal
 * page. onNewIntent clears the fragment stack and re-arms the deep link for the next onResume. The
 * back key, the Up button and back-stack changes all drive FragmentNavigator and the action bar.
 */
package com.cydelix.mobile.android.intro;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.NetworkStateReceiver;
import com.cydelix.mobile.android.en.model.PendingSyncTask;
import com.cydelix.mobile.android.en.model.ProgressSyncTask;
import com.cydelix.mobile.android.en.model.SyncTask;
import com.cydelix.mobile.android.en.purchase.BillingServiceFactory;
import com.cydelix.mobile.android.en.billing.BillingManager;
import com.cydelix.mobile.android.en.trainer.ScreenScale;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.ExternalStorageRemovedReceiver;
import com.cydelix.mobile.android.en.util.PageRoutes;
import com.cydelix.mobile.android.en.version.AppInfo;

import java.util.List;
import java.util.Set;

/**
 * Listens to its own support fragment manager, which onCreate registers, so onBackStackChanged
 * runs after every push or pop.
 */
public class CydelixMobileAndroidActivity extends ActionBarActivity implements android.support.v4.app.FragmentManager.OnBackStackChangedListener
{
	/**
	 * Built once by showNoSdCardAlert and reused, so repeated calls from onCreate and onResume
	 * never stack dialogs.
	 */
	private AlertDialog sdCardAlert;
	/**
	 * Kept so onKeyUp can open the action_menu item when the hardware menu key is released.
	 */
	private Menu optionsMenu;
	/**
	 * Set in onCreate (only with storage mounted and no saved state) and in onNewIntent. onResume then reads the
	 * route extras and removes them.
	 */
	private boolean deepLinkPending = false;
	/** Default handler that was set before any MemoryInfoExceptionHandler was installed. */
	private static Thread.UncaughtExceptionHandler baseExceptionHandler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ScreenScale.init(this.getApplicationContext());

		// Static reference that other code reads to reach the running main activity.
		AppUtils.currentActivity = this;
		
		LocalNotificationReceiver.scheduleNotification(this);
		
		OrientationHelper.applyOrientation(this);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The default handler in place before the first MemoryInfoExceptionHandler is handed to
		// the new MemoryInfoExceptionHandler before it is replaced.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		// Example: on the first onCreate the default is some handler D, so D is stored and M1
		// wraps D. On a later onCreate the default is M1, so the stored D is used and M2 wraps D
		// rather than M1, keeping the chain one level deep.
		if (original instanceof MemoryInfoExceptionHandler)
			original = baseExceptionHandler;
		else
			baseExceptionHandler = original;

		MemoryInfoExceptionHandler memoryBugHandler = new MemoryInfoExceptionHandler(this, original);

		Thread.setDefaultUncaughtExceptionHandler(memoryBugHandler);
		
		// listen for back stack changes
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		
		new StringBuilder("application context: ").append(this.getApplicationContext());
		
		setContentView(R.layout.main);
		
		// With no storage only the alert is shown: billing, sync and the start-up thread are
		// skipped, and deepLinkPending stays false so onResume ignores any route.
		if (AppUtils.isExternalStorageMounted() == false)
		{
			showNoSdCardAlert();
		}
		else
		{
			long freeInternalSpace = AppUtils.getInternalFreeSpace();
			new StringBuilder("free disk space: ").append(freeInternalSpace);

			long freeExternalSpace = AppUtils.getExternalFreeSpace();
			new StringBuilder("free external space: ").append(freeExternalSpace);
			
			// Skipped entirely on the unmounted path, so nothing below may assume billing was
			// initialized when storage was missing.
			BillingServiceFactory.getBillingService(this).initialize(this, null);

			
			// The runnable gets this activity and runs on its own thread, so its work does not
			// block onCreate.
			Runnable f = new ProcessStartRunnable(CydelixMobileAndroidActivity.this);
			
			Thread t = new Thread(f);
			t.start();
			
			AsyncTaskExecutor.execute(ProgressSyncTask.getInstance());
			AsyncTaskExecutor.execute(SyncTask.getInstance());
			AsyncTaskExecutor.execute(PendingSyncTask.obtain(getApplicationContext()));
			
			// open the free words directly if requested
			if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getBooleanExtra("gotoFreeWords", false))
				FragmentNavigator.showRightFragment(getSupportFragmentManager(), CourseListFragment.class);
			
			// Only a fresh start arms the deep link; a recreation with saved state does not replay
			// the route.
			deepLinkPending = savedInstanceState == null;
	
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// update the last "screen view"
		AppUtils.setCurrentView("CydelixMobileAndroidActivity");

		// display a alert if the sd card is not ready yet
		if (AppUtils.isExternalStorageMounted() == false)
		{
			showNoSdCardAlert();
		}
		
		// These run on every resume, so on a fresh start they are started both here and in
		// onCreate.
		AsyncTaskExecutor.execute(ProgressSyncTask.getInstance());
		AsyncTaskExecutor.execute(SyncTask.getInstance());
		AsyncTaskExecutor.execute(PendingSyncTask.obtain(getApplicationContext()));

		// register broadcast receiver to handle external storage removed event
		IntentFilter ejectFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file URI, and a filter without a data scheme would not match
		// them.
		ejectFilter.addDataScheme("file");
		// The same receiver is registered under three filters; the single unregisterReceiver call
		// in onPause removes all three.
		this.registerReceiver(ExternalStorageRemovedReceiver.getInstance(), ejectFilter);
		IntentFilter unmountFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
		unmountFilter.addDataScheme("file");
		this.registerReceiver(ExternalStorageRemovedReceiver.getInstance(), unmountFilter);
		IntentFilter mediaSharedFilter = new IntentFilter(Intent.ACTION_MEDIA_SHARED);
		mediaSharedFilter.addDataScheme("file");
		this.registerReceiver(ExternalStorageRemovedReceiver.getInstance(), mediaSharedFilter);

		// register broadcast receiver that listens to network state changes
		IntentFilter networkStateChangeFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(NetworkStateReceiver.getInstance(), networkStateChangeFilter);
		
		// deep link fragments
		if(deepLinkPending) {
			
			Intent intent = getIntent();
			
			//check if the activityIntent has the custom DEEPLINK / UUID
			String route = intent.getStringExtra("com.cydelix.mobile.android.DEEPLINK");
			// Removing the extras makes the route one-shot: a later onResume reads null and shows
			// nothing.
			getIntent().removeExtra("com.cydelix.mobile.android.DEEPLINK");
			String uid = intent.getStringExtra("com.cydelix.mobile.android.UUID");
			getIntent().removeExtra("com.cydelix.mobile.android.UUID");
			
			new StringBuilder("deeplink: ").append(route).append(" uuid: ").append(uid);
			
			if(route != null) {
				
				Course course;
				
				// Premium users are sent to InviteFriendsFragment instead of the payment screen.
				if(route.equals(PageRoutes.routePayment)) {
					
					if(AccountService.isPremium())
						FragmentNavigator.showRightFragment(getSupportFragmentManager(), InviteFriendsFragment.class);
					else 
						FragmentNavigator.showRightFragment(getSupportFragmentManager(), PaymentFragment.class);
				}
				else if(route.equals(PageRoutes.routeRating)) {
					
					FragmentNavigator.showRightFragment(getSupportFragmentManager(), RatingFragment.class);
				}
				else if(route.equals(PageRoutes.routeInviteFriends)) {
					FragmentNavigator.showRightFragment(getSupportFragmentManager(), InviteFriendsFragment.class);
				}
				else if(route.equals(PageRoutes.routeCourses)) {
					
					FragmentNavigator.showRightFragment(getSupportFragmentManager(), CourseListFragment.class);
				}
				else if(route.equals(PageRoutes.routeTutorials)) {
						
					course = null;
					
					// A null or empty uid, or one with no matching course, leaves the route
					// without any screen change.
					if(uid != null && !uid.isEmpty())
						course = ContentDatabase.findCourse(uid);
					
					if(course != null) {
						
						// The activity intent is replaced by one holding only the course and its
						// title before TutorialListFragment is shown.
						this.setIntent(new Intent().putExtra("com.cydelix.mobile.android.COURSE", course).putExtra("com.cydelix.mobile.android.TITLE", course.getTitle()));
					
						new StringBuilder("course: ").append(course.getId()).append(" ").append(course.getUuid());
						
						FragmentNavigator.showRightFragment(getSupportFragmentManager(), TutorialListFragment.class);
					}
				}
				else if(route.equals(PageRoutes.routeSettings)) {
					
					FragmentNavigator.showRightFragment(getSupportFragmentManager(), SettingsFragment.class);
				}
				else if(route.equals(PageRoutes.routeMyLanguages)) {
					
					// In a single-language app this route does nothing.
					if(AppInfo.getInstance().isMultiLanguageApp(this))
						FragmentNavigator.showRightFragment(getSupportFragmentManager(), MyLanguagesFragment.class);
				}
				else if(route.equals(PageRoutes.routeSupport)) {
						
					FragmentNavigator.showRightFragment(getSupportFragmentManager(), SupportSubjectFragment.class);
				}
				else if(route.equals(PageRoutes.routeReview)) {
					
					FragmentNavigator.showRightFragment(getSupportFragmentManager(), ReviewManagerActivity.class);
					
				} else if(route.equals(PageRoutes.routeTerms)) {
					
					// Legal pages open in a separate activity rather than as a fragment, chosen by
					// the LegalPage value.
					Intent i = new Intent(this, CydelixWebViewActivity.class).putExtra("com.cydelix.mobile.android.TIP_TYPE", LegalPage.Terms);		
					startActivity(i);
					
				} else if(route.equals(PageRoutes.routePrivacy)) {

					Intent i = new Intent(this, CydelixWebViewActivity.class).putExtra("com.cydelix.mobile.android.TIP_TYPE", LegalPage.Privacy);		
					startActivity(i);
				}
				
			}
		}
		
	}

	/**
	 * Helper method to show an error dialog when the sd card is not active
	 */
	private void showNoSdCardAlert()
	{
		// Not cancelable, so only the OK button, whose listener is built from this activity,
		// closes it.
		if (sdCardAlert == null)
		{
			// display alert to make the user aware that the user notes are not
			// accessible right now
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.alert_no_sd_mounted_text));
			builder.setTitle(getResources().getString(R.string.alert_no_sd_mounted_title));
			builder.setPositiveButton("OK", new FinishOnClickListener(CydelixMobileAndroidActivity.this));
			builder.setCancelable(false);
			sdCardAlert = builder.create();
		}

		// Guards the double call on first launch, once from onCreate and once from onResume.
		if (sdCardAlert.isShowing() == false)
		{
			sdCardAlert.show();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	}

	@Override
	protected void onStop() {
	    super.onStop();
	}

	@Override
	protected void onPause()
	{
		// Undoes onResume: every registration there is balanced here, and the alert is dismissed
		// so onResume can show it again if storage is still missing.
		super.onPause();

		// dismiss alerts
		if (sdCardAlert != null)
			sdCardAlert.dismiss();

		// unregister broadcast receiver that gets external storage state changes
		this.unregisterReceiver(ExternalStorageRemovedReceiver.getInstance());

		// unregister network state change receiver
		this.unregisterReceiver(NetworkStateReceiver.getInstance());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		new StringBuilder("onActivityResult(").append(requestCode).append(",").append(resultCode).append(",").append(data).append(")");
		// pass on the activity result to the helper for handling
		if(!AppInfo.getInstance().isAmazonBuild(this))
		{
			// Billing results go to the helper on every build except Amazon ones.
			BillingManager.getHelper().handleActivityResult(requestCode, resultCode, data);
		} 
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedState) {
	    super.onSaveInstanceState(savedState);

	    Bundle bundle  = this.getIntent().getExtras();
	    if (bundle != null)
	    {
	    	// Copies the launching intent's extras into the saved state, so they are also present
	    	// in the bundle a recreated activity receives.
	    	savedState.putAll(bundle);
	        Set<String> keys = bundle.keySet();

	        for (String key : keys)
	        {
	            new StringBuilder("KEY: ").append(key).append("  VALUE: ").append(bundle.get(key));
	        }
	    }
	}
	
	
	@Override
	public final boolean onSupportNavigateUp() {
		
		// Up pops one level of the navigator stack and always reports the event handled.
		FragmentNavigator.popFragment(getSupportFragmentManager());
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

	    switch(keyCode)
	    {
	    case KeyEvent.KEYCODE_BACK:
	    	
    		// Depth above zero pops one fragment and depth zero finishes the activity. The back
    		// key is reported handled whatever the depth.
    		if (FragmentNavigator.getStackDepth() > 0) {
    			
    			FragmentNavigator.popFragment(getSupportFragmentManager());
    			
    		} else if(FragmentNavigator.getStackDepth() == 0){
    			
    			finish();
    		}
    		handled = true;
    		break;
	    	
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
	    }
	    
	    return handled;
	}
	
	
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event)
	{
		boolean handled = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
			{
				// Only the release with a menu that holds action_menu is consumed; in every other
				// case the break is skipped and control drops into default.
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					if (optionsMenu != null)
					{
						MenuItem item = optionsMenu.findItem(R.id.action_menu);

						if (item != null)
						{
							optionsMenu.performIdentifierAction(R.id.action_menu, 0);
							handled = true;
							break;
						}
					}
				}
				// not handled here, fall through to the default handling
			}
			default:
			{
				handled = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return handled;
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// Re-arms the route so the onResume that follows reads the new intent's extras.
		deepLinkPending = true;
		
		//remove other fragments
		FragmentNavigator.clearStack(getSupportFragmentManager());
		// setIntent is needed because getIntent would otherwise still return the launch intent,
		// whose route was already removed.
		this.setIntent(intent);

	}

	@Override
	public final void onBackStackChanged()
	{
		int count = getSupportFragmentManager().getBackStackEntryCount();
		
		new StringBuilder("onBackStackChanged: count=").append(count);

		// A non-empty back stack shows the Up arrow and the opaque bar; an empty one hides it and
		// uses the transparent bar.
		if (count > 0)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar();
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		}
		else
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar();
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_transparent));
		}
		
		List s = getSupportFragmentManager().getFragments();
		
		// The support library reports a new entry once before its fragment is added and once after.
		if (s == null || count >= s.size())
			return;
		
		// Example: with count 1 and two fragments listed, index 1 is notified. The fragment at
		// this index must implement FragmentListener or the cast throws.
		FragmentListener f = (FragmentListener) s.get(count);
		
		if (f != null)
			f.notifyChanged();
			
	}
}
