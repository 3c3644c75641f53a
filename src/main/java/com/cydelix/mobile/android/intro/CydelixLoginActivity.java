package com.cydelix.mobile.android.intro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydelix.mobile.android.de.BuildConfig;
import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.LoginTask;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.StringValue;
import com.cydelix.mobile.android.en.util.AnalyticsTracker;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.TaskExecutors;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Activity for Facebook Login and Cydelix Login Decision
 * 
 */
public class CydelixLoginActivity extends ActionBarActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/*
	 * Google Plus Login Fields
	 */
	/**
	 * Int for onActivityResult() to resolve connection errors if possible
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 0;

	/**
	 * boolean to only resolve the connection once.
	 */
	private boolean isResolvingGoogleError;
	/**
	 * Stored only by the failure callback while no resolution is running. resolveGoogleError()
	 * reads it later, when the Google button is tapped.
	 */
	private com.google.android.gms.common.ConnectionResult googleConnectionResult;

	/** The google api client */
	GoogleApiClient googleApiClient;

	/**
	 * Variable to hold if there is a current login to proceed after connection
	 * is established.
	 */
	private boolean pendingGoogleLogin;

	/** Used to hold the fragments current loginStep */
	private int loginStep;

	/** Used to hold the <code>LoginTask</code> */
	LoginTask loginTask;
    private UiLifecycleHelper uiLifecycleHelper;

	/**
	 * Filled in onCreate with the same strings that trackProviderSelected and providerName use.
	 * onResume sends one "login:shown" event per entry.
	 */
	private ArrayList providerNames = new ArrayList();

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Created before any Facebook session access, because the pause, resume, destroy, result
		// and save handlers all forward to this helper.
		uiLifecycleHelper = new UiLifecycleHelper(this,sessionStatusCallback);
		uiLifecycleHelper.onCreate(savedInstanceState);

		// Without a Cydelix account, cached Facebook token data is cleared so a token left from an
		// earlier session is not carried into a new login.
		if(!AccountService.isLoggedIn())
		{
			Session currentSession;
			currentSession = Session.getActiveSession();
			currentSession.closeAndClearTokenInformation();
		}
		
		// Force the orientation
		OrientationHelper.applyOrientation(this);
        
        // Show the view
        setContentView(R.layout.login);

		findViewById(R.id.login_register_mail_button).setOnClickListener(this);
		providerNames.add("Cydelix");
		findViewById(R.id.login_register_google_button).setOnClickListener(this);
		providerNames.add("Google+");
		findViewById(R.id.login_register_switch_button).setOnClickListener(this);
		findViewById(R.id.login_login_button).setOnClickListener(this);
		findViewById(R.id.login_register_facebook_button).setOnClickListener(this);
		providerNames.add("Facebook");
		findViewById(R.id.login_close_button).setOnClickListener(this);
		findViewById(R.id.passwordForgottenButton).setOnClickListener(this);
		// Set the icon for the close button layer
		((ImageView) findViewById(R.id.login_close_button)).setColorFilter(this.getResources().getColor(R.color.cydelix_grey));

		findViewById(R.id.login_password_text).setOnKeyListener(new LoginKeyListener(this));

		// Rebinds a surviving task to a progress dialog owned by this activity instance.
		if (loginTask != null)
		{
			loginTask.showDialog(this.createProgressDialog());
		}
		// Logging behavior for Facebook SDK
		if (BuildConfig.DEBUG)
		{
			// Kompromitierende Logging-Ausgaben für den Live-Betrieb
			com.facebook.Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		}

		// Only when no active session exists: restore one from the saved state, or else create a
		// new one, and open it right away if it already holds a cached token. An existing active
		// session is left as it is.
		Session session = Session.getActiveSession();

		if (session == null)
		{
			if (savedInstanceState != null)
			{
				session = Session.restoreSession(CydelixLoginActivity.this, null, sessionStatusCallback, savedInstanceState);
			}

			if (session == null)
			{
				session = new Session(this);
			}

			Session.setActiveSession(session);

			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
			{
				session.openForRead(new Session.OpenRequest(this).setPermissions(facebookPermissions).setCallback(sessionStatusCallback));
			}
		}
		
		googleApiClient = new GoogleApiClient.Builder(this)
        	.addConnectionCallbacks(this)
        	.addOnConnectionFailedListener(this)
        	.addApi(com.google.android.gms.plus.Plus.API)
        	.addScope(com.google.android.gms.plus.Plus.SCOPE_PLUS_LOGIN)
        	.build();
	}

	/**
	 * Called when the user has pressed the back button. Shows the register view
	 * (if login process already in progress) or closes the activity.
	 * 
	 * @return boolean Whether the key has been handled by this function.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		boolean handled = true;

		// Back is consumed while a form step is shown (loginStep > 0), and only step 1 has a view
		// to return from. Repeated events from a held key, and step 0, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && loginStep > 0)
		{
			if (loginStep == 1)
			{
				resetLoginView();
			}
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Inverse of the mail-button step: fades the form out, brings the provider choice back and
	 * returns to step 0.
	 */
	void resetLoginView()
	{
		crossFadeViews(findViewById(R.id.login_part1), findViewById(R.id.login_part0));
		loginStep = 0;
	}

	/**
	 * Hides the first view and shows the second view by cross fading out view1
	 * and in view2.
	 * 
	 * @param view1
	 * @param view2
	 */
	private void crossFadeViews(final View view1, final View view2)
	{
		// Only view1 is animated, a 300 ms fade to fully transparent. view2 gets no animation
		// here, and showing it is left to FadeSwapAnimationListener.
		Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(300);
		fadeOutAnimation.setAnimationListener(new FadeSwapAnimationListener(this, view1, view2));

		view1.startAnimation(fadeOutAnimation);
	}

	/**
	 * Called when an element is clicked that is watched by the
	 * CydelixLoginActivity. Can show a login form before actually logging in.
	 */

	@Override
	public void onClick(final View view)
	{
		switch (view.getId())
		{
			case R.id.login_close_button:
			{
				// While the form is open, close acts like back and keeps the activity. Only from
				// step 0 does it finish with RESULT_CANCELED.
				if (loginStep > 0)
				{
					if (loginStep == 1)
					{
						resetLoginView();
					}

					return;
				}

				final Intent intent = new Intent();
				this.setResult(RESULT_CANCELED, intent);
				this.finish();
				break;
			}
			case R.id.login_register_switch_button:
			{
				// Also RESULT_CANCELED, so the caller can tell this from a plain close only by the
				// "register" extra.
				final Intent intent = new Intent();
				intent.putExtra("register", true);
				this.setResult(RESULT_CANCELED, intent);
				this.finish();
				break;
			}
				
			case R.id.passwordForgottenButton: {
				
				Intent intent = new Intent();
				intent.setClass(this, CydelixResetPasswordActivity.class);
				startActivity(intent);
				break;
			}
			
			case R.id.login_register_facebook_button:
			{
				// Tracked before the connectivity check, so the selection is counted even when a
				// missing connection stops the login.
				trackProviderSelected("Facebook");
				if (!AppUtils.hasInternetConnection())
				{
					Toast toast = Toast.makeText(CydelixLoginActivity.this, getText(R.string.info_message_error_missing_internet_connection_text),
							Toast.LENGTH_LONG);
					toast.show();
					return;
				}
				// trigger app to log in against facebook
				facebookLoginPending = true;

				// facebookLoginPending is set just above, so whichever open path runs, the state
				// callback starts the Cydelix login once the session is opened.
				Session session = Session.getActiveSession();

				if (session == null)
				{
					session = new Session(this);
					Session.setActiveSession(session);
				}

				// A session that is neither opened nor closed can be opened for read directly.
				// Otherwise openActiveSession starts from a new session.
				if (!session.isOpened() && !session.isClosed())
				{
					session.openForRead(new Session.OpenRequest(this).setPermissions(facebookPermissions).setCallback(sessionStatusCallback));
				}
				else
				{
					Session.openActiveSession(this, true, facebookPermissions, sessionStatusCallback);
				}
				break;
			}
			case R.id.login_register_google_button:
			{
				trackProviderSelected("Google+");
				
				// if the client is not connected to the google api, the activity waits
				// until the client is connected and proceeds the login process by
				// listening for the onActivityResult() method to be pinged.
				if(!(googleApiClient.isConnecting())&& !(googleApiClient.isConnected()))
				{
					// pendingGoogleLogin lets the connection callbacks carry on: onConnected calls
					// performLogin, and a stored failure result re-enters resolveGoogleError. If
					// neither condition holds, the tap is only tracked.
					pendingGoogleLogin = true;
					resolveGoogleError();
				}
				// if the client is connected, the login process can be started by calling performLogin(SignInType.GOOGLEPLUS).
				else if(googleApiClient.isConnected())
				{
					pendingGoogleLogin = true;
					performLogin(SignInType.GOOGLEPLUS);
				}
				
				break;
			}
			
			case R.id.login_register_mail_button:
			{
				trackProviderSelected("Cydelix");
				
				this.crossFadeViews(findViewById(R.id.login_part0), findViewById(R.id.login_part1));
				loginStep = 1;
				findViewById(R.id.login_email_text).requestFocus();
				break;
			}
			case R.id.login_login_button:
			{
				if (!AppUtils.hasInternetConnection())
				{
					Toast toast = Toast.makeText(CydelixLoginActivity.this, getText(R.string.info_message_error_missing_internet_connection_text),
							Toast.LENGTH_LONG);
					toast.show();
				}
				else
				{
					performLogin(SignInType.NORMAL);
				}
				break;
			}
		}
	}

	/**
	 * Called when the google api client is not connected and the user tries to initiate
	 * the google play login. If possible, this code tries to resolve the error and establish
	 * a connection to google play services in order to sign in.
	 */
	private void resolveGoogleError()
	{
        // Only a stored result for which hasResolution() is true is resolved. With none stored, the
        // login waits for the next failure callback, which comes back here while pendingGoogleLogin
        // is set.
        if (googleConnectionResult != null && googleConnectionResult.hasResolution())
        {
            try 
            {
            	// Set before starting, so failure callbacks arriving meanwhile neither overwrite
            	// the stored result nor start a second resolution. onActivityResult clears it.
            	isResolvingGoogleError = true;
            	googleConnectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
            }
            catch (IntentSender.SendIntentException sendException) 
            {
	            isResolvingGoogleError = false;
	            googleApiClient.connect();
	        }
        } 
		
	}
	
	@Override
	public final void onConnected(Bundle connectionHint)
	{	
		// The flag is cleared whether or not a login ran, so a later connect does not start one
		// unasked.
		if(pendingGoogleLogin)
        {
            performLogin(SignInType.GOOGLEPLUS);
        }
		
		pendingGoogleLogin = false;
		
	}
	
	
	@Override
	public final void onConnectionSuspended(int cause)
	{
		googleApiClient.connect();
	}
	
	@Override
	public final void onConnectionFailed(com.google.android.gms.common.ConnectionResult result)
	{
		// If hasResolution() is false, an error dialog is shown and the result is not stored.
		// Otherwise it is stored only while no resolution is in progress.
		if (!result.hasResolution()) 
		{
			Dialog errorDialog = com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0);
			errorDialog.show();
		}
		else if(!isResolvingGoogleError)
		{
			googleConnectionResult = result;
			if(pendingGoogleLogin)
			{
				resolveGoogleError();
			}
		}		
	}

	/**
	 * Called when the user tries to initiate a google login with an established connection to google play, 
	 * but a valid oauth token has not been cached from a previous login. 
	 * The code fetches the token, or allows the user to grant a permission. 
	 * Result handled by the onActivityResult() method when the intent has finished.
	 */
	final void fetchGoogleToken()
	{
		try 
		{
			String token = com.google.android.gms.auth.GoogleAuthUtil.getToken(this, com.google.android.gms.plus.Plus.AccountApi.getAccountName(googleApiClient), "oauth2:https://www.googleapis.com/auth/userinfo.email "
					+ " https://www.googleapis.com/auth/userinfo.profile");

			new StringBuilder("We have a token: ").append(token);

			// continue the login on the UI thread
			runOnUiThread(new GooglePlusLoginRunnable(CydelixLoginActivity.this, token));
		}
		catch (final com.google.android.gms.auth.GooglePlayServicesAvailabilityException playServicesError)
		{
			// Request code 444 is the one onActivityResult answers, after a successful result, by
			// starting the auth task again. The dialog is shown on the UI thread.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(playServicesError.getConnectionStatusCode(), CydelixLoginActivity.this, 444).show();
				}
			});

		}
		catch (com.google.android.gms.auth.UserRecoverableAuthException recoverableException)
		{
			new StringBuilder("UserRecoverableAuthException: ").append(recoverableException.getMessage()).append("/n").append(recoverableException);
			// The returned intent lets the user grant access. Its result comes back with code 444,
			// and a granted one retries the token fetch.
			startActivityForResult(recoverableException.getIntent(), 444);
		}
		catch (IOException ioException)
		{
			// ignored
		}
		catch (com.google.android.gms.auth.GoogleAuthException authException)
		{
			new StringBuilder("GoogleAuthException: ").append(authException.getMessage());

		}
	}

	/**
	 * Starts an AsyncTask that tries to complete a google plus login.
	 */
	private void startGoogleAuthTask()
	{
		AsyncTaskExecutor.executeOn(new LoginBackgroundTask(CydelixLoginActivity.this), TaskExecutors.DEFAULT);
	}
	
	/**
	 * Helper method to create a progress dialog
	 * 
	 * @return
	 */
	final ProgressDialog createProgressDialog()
	{
		// Not cancelable, so back cannot dismiss it while a login runs. Any dismissal reaches
		// CydelixLoginDismissListener.
		ProgressDialog progressDialog = new ProgressDialog(CydelixLoginActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.setOnDismissListener(new CydelixLoginDismissListener(CydelixLoginActivity.this));
		return progressDialog;
	}
	
	/**
	 * Maps getCode() 0, 1 and 2 to the provider names used in tracking. Any other value yields an
	 * empty provider string.
	 */
	private static String providerName(final SignInType signInType)
    {
        String state = "";

        switch (signInType.getCode())
        {
            case 0:
                state = "Cydelix";
                break;
            case 1:
                state = "Facebook";
                break;
            case 2:
                state = "Google+";
                break;
            default:
                break;
        }
        return state;
    }

	/**
	 * Performs a login of the given type on the given activity.
	 * 
	 * @param activity
	 * @param signInType
	 */
	static void startLogin(CydelixLoginActivity activity, SignInType signInType)
	{
		activity.performLogin(signInType);
	}
    
	/**
	 * Perform a login against the server.
	 * 
	 * @param signInType
	 */
	void performLogin(final SignInType signInType)
	{
		new StringBuilder("Perform Login Type: ").append(signInType);

		final EditText emailText = (EditText) findViewById(R.id.login_email_text);
		final EditText passwordText = (EditText) findViewById(R.id.login_password_text);

		// An email field of exactly "gimme fish" shows the fish view instead of logging in. The
		// view slides right by twice the root width over 2000 ms, for example 1440 px for a 720 px
		// root.
		if (("" + emailText.getText()).equals("gimme fish"))
		{
			final View view = findViewById(R.id.fishview);
			view.setVisibility(View.VISIBLE);

			TranslateAnimation animation = new TranslateAnimation(0.0f, (this.findViewById(R.id.loginRoot).getWidth()) * 2, 0.0f, 0.0f);
			animation.setDuration(2000);

			animation.setAnimationListener(new HideViewAnimationListener(CydelixLoginActivity.this, view));

			view.startAnimation(animation);
		}
		else
		{
			// create a new task for new sign ins or if it is finished, as each
			// signin has its own set of parameters
			if (loginTask == null || loginTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				switch (signInType)
				{
					case NORMAL:
						loginTask = new LoginTask(this.createProgressDialog(), signInType, emailText.getText().toString(), passwordText.getText().toString());
						break;
					case GOOGLEPLUS:
						break;

					case FACEBOOK:
						Session activeSession = Session.getActiveSession();
						loginTask = new LoginTask(this.createProgressDialog(), signInType, activeSession.getAccessToken());
						break;
					default:
						break;
				}
			}

			if (signInType == SignInType.GOOGLEPLUS)
			{

				this.startGoogleAuthTask();
			}
			else
			{
				// if the task has not been started, start it
				if (loginTask.getStatus() == AsyncTask.Status.PENDING)
				{
					AsyncTaskExecutor.executeOn(loginTask, TaskExecutors.DEFAULT);
				}
			}
		}
	}

	/* Facebook Related Methods */
	private List facebookPermissions = Arrays.asList("public_profile", "email");

	boolean facebookLoginPending = false;

	/** Facebook Session Callback, to handle the state changes. */
	private Session.StatusCallback sessionStatusCallback = new FacebookSessionCallback(this);

	/**
	 * Handles a state change of the facebook session and starts the facebook
	 * login once the session is opened.
	 */
	static void onSessionStateChange(CydelixLoginActivity activity, Session session, SessionState state, Exception exception)
	{
		new StringBuilder("Facebook state: ").append(state.toString());
		// The pending flag is cleared after the call, so later state changes of an already opened
		// session start no further login.
		if (state.isOpened() && activity.facebookLoginPending)
		{
			activity.performLogin(SignInType.FACEBOOK);
			activity.facebookLoginPending = false;
		}
		else
		{
			state.isClosed();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		uiLifecycleHelper.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		uiLifecycleHelper.onDestroy();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		uiLifecycleHelper.onResume();

		// update the last screen view
		AppUtils.setCurrentView("CydelixLoginActivity");

        // signin button impression
        for (Iterator<String> i = providerNames.iterator(); i.hasNext();) {
            String provider = i.next();
            
            HashMap properties = new HashMap();
            properties.put("provider", new StringValue(provider) );
            EventTracker.trackWithProperties("login:shown", properties);
        }
	}

	private static void trackProviderSelected(String provider)
	{
	    HashMap properties = new HashMap();
        properties.put("provider", new StringValue(provider) );
        EventTracker.trackWithProperties("login:selected", properties);
	}

	static void trackLoginFailure(CydelixLoginActivity activity, SignInType signInType)
	{
		String provider = providerName(signInType);
		HashMap properties = new HashMap();
		properties.put("provider", new StringValue(provider));
		EventTracker.trackWithProperties("login:failure", properties);
	}

	static void trackLoginSuccess(CydelixLoginActivity activity, SignInType signInType)
	{
		String provider = providerName(signInType);
		HashMap analyticsProperties = new HashMap();
		// AnalyticsTracker gets the plain string, while EventTracker gets the StringValue wrapper.
		analyticsProperties.put("provider", provider);
		AnalyticsTracker.trackPageView("Login", provider, analyticsProperties);
		HashMap properties = new HashMap();
		properties.put("provider", new StringValue(provider));
		EventTracker.trackWithProperties("login:success", properties);
	}
	
	@Override
    public void onStart()
    {
        super.onStart();
        
        new StringBuilder("onStart called from: ").append(this.getCallingActivity());

        // Added here and removed in onStop, so this callback is attached only between start and
        // stop.
        Session.getActiveSession().addCallback(sessionStatusCallback);
        
        googleApiClient.connect();
    }
	

	@Override
	public void onStop()
	{
		super.onStop();

		// Unregister sessionStatusCallback
		Session.getActiveSession().removeCallback(sessionStatusCallback);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result of the resolution started in resolveGoogleError. The flag is cleared in every
		// case so later failure callbacks are stored again.
		if(requestCode == REQUEST_CODE_RESOLVE_ERR)
		{
            // If we failed to resolve the error, don't try again.
            if (resultCode != RESULT_OK)
            {
                pendingGoogleLogin = false;
            }
            
            isResolvingGoogleError = false;
            
            // If the error resolved, try connecting again.
            if (!googleApiClient.isConnecting())
            {
            	googleApiClient.connect();
            }

        }
		else if(requestCode == 444 && resultCode == RESULT_OK)
		{
			this.startGoogleAuthTask();
		}
		
		// Every result, including the Google ones, also reaches the Facebook helper, which needs
		// it to finish its login flow.
		super.onActivityResult(requestCode, resultCode, data);
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
    public void onSaveInstanceState(Bundle savedState)
    {
        super.onSaveInstanceState(savedState);
        uiLifecycleHelper.onSaveInstanceState(savedState);
        
    }
	
}
