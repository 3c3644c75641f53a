/*
 * Runs a multi-panel sign-up screen: panel 0 offers Google+, Facebook or email sign-up, and panels
 * 1 to 3 collect username, email and password. registerStep records the visible panel, and the
 * back key and close button each step back one panel. Facebook sign-up goes through the active
 * Session and facebookCallback, and registration starts only once the session opens while a
 * Facebook click is pending. Google+ goes through googleClient, connected in onStart: a click
 * either resolves a stored connection failure or, once connected, fetches an OAuth token in the
 * background before registering. The package-level static helpers act on an activity passed in by
 * the listener and callback objects the activity creates.
 */
package com.cydelix.mobile.android.intro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.EmailValidationTask;
import com.cydelix.mobile.android.en.model.RegisterTask;
import com.cydelix.mobile.android.en.model.UsernameValidationTask;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.JsonValue;
import com.cydelix.mobile.android.en.tracker.StringValue;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.util.AnalyticsTracker;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.AnalyticsLogger;
import com.cydelix.mobile.android.en.util.LegalDocumentTask;
import com.cydelix.mobile.android.en.util.TaskExecutors;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity for the registration view.
 *
 */
public class CydelixRegisterActivity extends ActionBarActivity implements
        View.OnClickListener, View.OnKeyListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Receives every lifecycle call this activity makes (onCreate, onResume, onPause, onDestroy,
     * onActivityResult, onSaveInstanceState), so the Facebook SDK can follow the session.
     */
    private UiLifecycleHelper fbLifecycleHelper;

    /**
     * The registration task.
     */
    RegisterTask registerTask;

    /**
     * Index of the currently active register screen.
     */
    int registerStep;

    /**
     * Holds the latest username or email validation task started from onClick; each new continue
     * click replaces the reference.
     */
    AsyncTask currentTask;

    // Track selected login options
    private ArrayList trackedProviders = new ArrayList();
    /**
     * Email registration is refused unless this is checked; onActivityResult also sets it from the
     * privacy page's result.
     */
    private CheckBox privacyCheckBox;

    // The Facebook login/register process
    boolean pendingFacebookLogin = false;
    /**
     * The same read permissions are used for the startup auto-open and for the button-triggered
     * open.
     */
    private List<String> facebookPermissions = Arrays.asList("public_profile", "email");
    /**
     * One callback instance is passed to every session open, and it is added in onStart and
     * removed in onStop, so session changes are delivered only while the activity is started.
     */
    private Session.StatusCallback facebookCallback = new RegisterSessionCallback(this);

    // The Google+ login/register process
    GoogleApiClient googleClient;
    /**
     * True while a resolution activity started with request code 0 is running; onConnectionFailed
     * ignores new failures meanwhile, and onActivityResult clears it.
     */
    private boolean resolvingGoogleError;
    /**
     * The last connection failure that has a resolution, kept so that a later Google+ click can
     * resolve it.
     */
    private ConnectionResult googleConnectionResult;
    /**
     * Set when the user asks for Google+ sign-up; onConnected consumes and clears it, and a
     * cancelled resolution clears it too.
     */
    private boolean pendingGoogleLogin;

    /**
     * Sends a "registration:failure" event tagged with the provider name of the sign-in type.
     */
    static void trackRegisterFailure(CydelixRegisterActivity activity, SignInType signInType) {
        String provider = providerName(signInType);
        HashMap<String, JsonValue> properties = new HashMap<>();
        properties.put("provider", new StringValue(provider));
        EventTracker.trackWithProperties("registration:failure", properties);
    }

    /**
     * Registers only when the session is open and a Facebook click is pending. Clearing the flag
     * afterwards keeps a later opened-state callback from starting a second registration. A
     * session auto-opened at startup does not register, because the flag starts false.
     */
    static void onSessionStateChanged(CydelixRegisterActivity activity, Session session, SessionState state,
            Exception exception) {
        if (state.isOpened() && activity.pendingFacebookLogin) {
            activity.performRegister(SignInType.FACEBOOK);
            activity.pendingFacebookLogin = false;
        } else if (state.isClosed()) {
            // nothing to do when the session is closed
        }
    }

    /**
     * Lets objects holding only an activity reference show the timed error label.
     */
    static void displayError(CydelixRegisterActivity activity, String message) {
        activity.showError(message);
    }

    /**
     * Fades panel 1 out toward panel 2 and sets step 2, so the back key and close button reverse
     * the right swap. It then focuses the email field and raises the keyboard.
     */
    static void showEmailStep(CydelixRegisterActivity activity) {
        activity.animateViewSwap(activity.findViewById(R.id.register_part1),
                activity.findViewById(R.id.register_part2));
        activity.registerStep = 2;
        View view = activity.findViewById(R.id.register_email_text);
        view.requestFocus();
        activity.showKeyboard(view);
    }

    /**
     * Reports one success to three sinks with the same provider name: the event tracker, a
     * "Register" page view, and a complete-registration app event whose register_mode is that
     * name.
     */
    static void trackRegisterSuccess(CydelixRegisterActivity activity, SignInType signInType) {
        String provider = providerName(signInType);
        HashMap<String, JsonValue> properties = new HashMap<>();
        properties.put("provider", new StringValue(provider));
        EventTracker.trackWithProperties("registration:success", properties);
        HashMap<String, String> analyticsProperties = new HashMap<>();
        analyticsProperties.put("provider", provider);
        AnalyticsTracker.trackPageView("Register", provider, analyticsProperties);
        Bundle parameters = new Bundle();
        parameters.putString("register_mode", provider);
        AnalyticsLogger.logEvent("fb_mobile_complete_registration", parameters, activity);
    }

    /**
     * Same as showEmailStep, but from panel 2 to panel 3 with the password field focused; this is
     * the only place step 3 is set.
     */
    static void showPasswordStep(CydelixRegisterActivity activity) {
        activity.animateViewSwap(activity.findViewById(R.id.register_part2),
                activity.findViewById(R.id.register_part3));
        activity.registerStep = 3;
        View view = activity.findViewById(R.id.register_password_text);
        view.requestFocus();
        activity.showKeyboard(view);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make sure that terms of service and privacy policy are fetched
        if (!new File(getApplicationContext().getFilesDir().getPath().toString()
                + "/terms.html").exists()) {
            // Each of terms, privacy and imprint is checked on its own against a cached HTML file
            // in the app files directory, so only the missing ones are downloaded.
            AsyncTaskExecutor.execute(new LegalDocumentTask(getApplicationContext(), "terms"));
        }
        if (!new File(getApplicationContext().getFilesDir().getPath().toString()
                + "/privacy.html").exists()) {
            AsyncTaskExecutor.execute(new LegalDocumentTask(getApplicationContext(), "privacy"));
        }
        if (!new File(getApplicationContext().getFilesDir().getPath().toString()
                + "/imprint.html").exists()) {
            AsyncTaskExecutor.execute(new LegalDocumentTask(getApplicationContext(), "imprint"));
        }

        OrientationHelper.applyOrientation(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        // Event handling.
        findViewById(R.id.login_register_google_button).setOnClickListener(this);
        // Each provider button registered adds its name here, giving three entries in the order
        // Google+, own account, Facebook. onResume sends one "shown" event per entry.
        trackedProviders.add("Google+");

        findViewById(R.id.register_register_button).setOnClickListener(this);
        trackedProviders.add("Cydelix");
        findViewById(R.id.login_register_switch_button).setOnClickListener(this);
        findViewById(R.id.login_register_facebook_button).setOnClickListener(this);
        trackedProviders.add("Facebook");

        findViewById(R.id.register_close_button).setOnClickListener(this);
        ImageView closeButton = (ImageView) findViewById(R.id.register_close_button);
        int filterColor = getResources().getColor(
                R.color.cydelix_grey);
        // Tints the close icon with the grey colour resource.
        closeButton.setColorFilter(filterColor);

        findViewById(R.id.register_privacy_button).setOnClickListener(this);
        findViewById(R.id.register_tos_button).setOnClickListener(this);
        privacyCheckBox = (CheckBox) findViewById(R.id.register_privacy_checkbox);
        findViewById(R.id.register_continuePart1Button).setOnClickListener(this);
        findViewById(R.id.register_continuePart2Button).setOnClickListener(this);

        findViewById(R.id.login_register_mail_button).setOnClickListener(this);

        // onKey turns Enter in these fields into onClick with the field itself. The field ids
        // share switch cases with the continue buttons, so Enter acts like pressing continue.
        findViewById(R.id.register_name_text).setOnKeyListener(this);
        findViewById(R.id.register_email_text).setOnKeyListener(this);

        // Shows the register title and the switch-to-login link, and hides their login
        // counterparts.
        findViewById(R.id.login_register_title_register).setVisibility(View.VISIBLE);
        findViewById(R.id.login_register_title_login).setVisibility(View.GONE);
        findViewById(R.id.login_register_switch_to_login).setVisibility(View.VISIBLE);
        findViewById(R.id.login_register_switch_to_register).setVisibility(View.GONE);

        // Facebook handling
        fbLifecycleHelper = new UiLifecycleHelper(this, facebookCallback);
        // The helper must receive the saved state before the session lookups below.
        fbLifecycleHelper.onCreate(savedInstanceState);
        // While the app account is logged out, any cached Facebook token is closed and cleared.
        if (!AccountService.isLoggedIn()) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        // start Facebook Login, if app is already authorized
        Session session = Session.getActiveSession();
        // Only when no session is active: one is restored from saved state or newly created, then
        // made active. A session that loaded a cached token (CREATED_TOKEN_LOADED) is opened for
        // read at once with the same permissions and callback.
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, facebookCallback, savedInstanceState);
            }
            //if the session is still inactive, crate a new session
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this).setPermissions(facebookPermissions)
                        .setCallback(facebookCallback));
            }
        }

        // In case the user rotated the screen
        if (registerTask != null) {
            registerTask.attachDialog(createProgressDialog());
        }
        // The client uses this activity for both connection callbacks and asks for the Plus API
        // with the login scope; it is built here but connected in onStart.
        googleClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }

    /**
     * Asks the input method service to show the soft keyboard for the given view.
     */
    private void showKeyboard(View v) {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(v, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first key-down of back (repeat count 0) past panel 0. Each press goes
        // back one panel, e.g. step 3 calls returnToStep2 and leaves step 2. At step 0 the default
        // back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && registerStep > 0) {
            if (registerStep == 1) {
                returnToStep0();
            } else if (registerStep == 2) {
                returnToStep1();
            } else {
                returnToStep2();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_register_switch_button:
                // Returns RESULT_CANCELED with extra "login" set to true; a plain close returns an
                // intent without extras, so the caller can tell the two apart.
                Intent intent = new Intent();
                intent.putExtra("login", true);
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.login_register_google_button:

                trackProviderSelected("Google+");

                // If neither check on googleClient passes, the login is marked pending and the
                // stored connection result is resolved. If only isConnecting() holds, the click is
                // tracked and nothing else happens.
                if (!googleClient.isConnecting() && !googleClient.isConnected()) {
                    pendingGoogleLogin = true;
                    resolveGoogleError();
                } else if (googleClient.isConnected()) {
                    // When already connected, registration starts at once. The flag stays set
                    // until the next onConnected or a cancelled resolution clears it.
                    pendingGoogleLogin = true;
                    performRegister(SignInType.GOOGLEPLUS);
                }
                break;
            case R.id.register_register_button:
                trackProviderSelected("Cydelix");
                // Connectivity is checked first and privacy consent second; only then does
                // own-account registration run.
                if (!AppUtils.hasInternetConnection()) {
                    Toast toast = Toast
                            .makeText(
                                    this,
                                    getText(R.string.info_message_error_missing_internet_connection_text),
                                    Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    if (privacyCheckBox.isChecked()) {
                        performRegister(SignInType.NORMAL);
                    } else {
                        showError(getResources().getString(R.string.error_message_privacy_policy));
                    }
                }
                break;
            case R.id.login_register_facebook_button:
                trackProviderSelected("Facebook");
                // The flag is set before the connectivity check and is cleared only in
                // onSessionStateChanged.
                pendingFacebookLogin = true;
                if (AppUtils.hasInternetConnection()) {
                    Session session = Session.getActiveSession();
                    if (session == null) {
                        session = new Session(this);
                        Session.setActiveSession(session);
                    }
                    // A session that is neither opened nor closed, such as a fresh one, is opened
                    // in place. Otherwise openActiveSession with login UI allowed creates,
                    // activates and opens a new session.
                    if (!session.isOpened() && !session.isClosed()) {
                        session.openForRead(new Session.OpenRequest(this)
                                .setPermissions(facebookPermissions).setCallback(facebookCallback));
                    } else {
                        Session.openActiveSession(this, true, facebookPermissions, facebookCallback);
                    }
                } else {
                    Toast toast = Toast
                            .makeText(
                                    this,
                                    getText(R.string.info_message_error_missing_internet_connection_text),
                                    Toast.LENGTH_LONG);
                    toast.show();
                }
                break;

            case R.id.login_register_mail_button:
                // Email path: fades panel 0 toward panel 1, sets step 1 and puts focus and
                // keyboard on the username field.
                animateViewSwap(findViewById(R.id.register_part0), findViewById(R.id.register_part1));
                registerStep = 1;
                View view = findViewById(R.id.register_name_text);
                view.requestFocus();
                showKeyboard(view);
                break;

            case R.id.register_close_button:
                // handle back navigation within the login activity
                if (registerStep > 0) {
                    // show correct back animation and navigation
                    if (registerStep == 1) {
                        returnToStep0();
                    } else if (registerStep == 2) {
                        returnToStep1();
                    } else { // registerStep == 3
                        returnToStep2();
                    }
                } else {
                    // At panel 0 the close button leaves with RESULT_CANCELED and an intent
                    // without extras.
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
                break;
            case R.id.register_name_text:
            case R.id.register_continuePart1Button:
                if (!AppUtils.hasInternetConnection()) {
                    Toast toast = Toast
                            .makeText(
                                    this,
                                    getText(R.string.info_message_error_missing_internet_connection_text),
                                    Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // Validates the username in the background behind a non-cancelable dialog;
                    // what follows is decided by RegisterDismissListener when the dialog is
                    // dismissed.
                    EditText username = ((EditText) findViewById(R.id.register_name_text));
                    ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setCancelable(false);
                    dialog.setOnDismissListener(new RegisterDismissListener(this));
                    currentTask = new UsernameValidationTask(dialog, username.getText().toString());
                    AsyncTaskExecutor.executeOn(currentTask, TaskExecutors.BACKGROUND);
                }
                break;
            case R.id.register_email_text:
            case R.id.register_continuePart2Button:
                if (!AppUtils.hasInternetConnection()) {
                    Toast toast = Toast
                            .makeText(
                                    this,
                                    getText(R.string.info_message_error_missing_internet_connection_text),
                                    Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // Same pattern for the email, but its dialog gets
                    // RegisterSuccessDismissListener instead.
                    EditText email = ((EditText) findViewById(R.id.register_email_text));
                    ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setCancelable(false);
                    dialog.setOnDismissListener(new RegisterSuccessDismissListener(this));
                    currentTask = new EmailValidationTask(dialog, email.getText().toString());
                    AsyncTaskExecutor.executeOn(currentTask, TaskExecutors.BACKGROUND);
                }
                break;
            case R.id.register_privacy_button:
                // Opens the privacy page with an accept button under request code 1000;
                // onActivityResult turns the result into the checkbox state.
                Intent privacyIntent = new Intent();
                privacyIntent.setClass(this, CydelixWebViewActivity.class);
                privacyIntent.putExtra("com.cydelix.mobile.android.TIP_TYPE", LegalPage.Privacy);
                privacyIntent.putExtra("com.cydelix.mobile.android.SHOW_ACCEPT_BUTTON", true);
                this.startActivityForResult(privacyIntent, 1000);
                break;
            case R.id.register_tos_button:
                // The terms page has no accept button and is started without expecting a result.
                Intent tosIntent = new Intent();
                tosIntent.setClass(this, CydelixWebViewActivity.class);
                tosIntent.putExtra("com.cydelix.mobile.android.TIP_TYPE", LegalPage.Terms);
                tosIntent.putExtra("com.cydelix.mobile.android.SHOW_ACCEPT_BUTTON", false);
                this.startActivity(tosIntent);
                break;
            default:
                break;
        }
    }

    private void resolveGoogleError() {
        // Does nothing if no connection result is stored or its hasResolution() check fails.
        // Request code 0 is handled by onActivityResult.
        if (googleConnectionResult != null && googleConnectionResult.hasResolution()) {
            try {
                // Set before launching, so onConnectionFailed does not replace the stored result
                // while the resolution is running.
                resolvingGoogleError = true;
                googleConnectionResult.startResolutionForResult(this, 0);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                resolvingGoogleError = false;
                googleClient.connect();
            }
        }
    }

    /**
     * The returnToStep methods each reverse one forward swap and set registerStep to the panel now
     * shown. The back key and close button depend on that value.
     */
    private void returnToStep0() {
        animateViewSwap(findViewById(R.id.register_part1), findViewById(R.id.register_part0));
        registerStep = 0;
    }

    private void returnToStep1() {
        animateViewSwap(findViewById(R.id.register_part2), findViewById(R.id.register_part1));
        registerStep = 1;
    }

    private void returnToStep2() {
        animateViewSwap(findViewById(R.id.register_part3), findViewById(R.id.register_part2));
        registerStep = 2;
    }

    private void animateViewSwap(View fromView, final View toView) {
        // Fades fromView from full to zero opacity over 300 ms; toView is only handed to
        // RegisterFadeInListener and is not changed here.
        final Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new RegisterFadeInListener(this, fromView, toView));
        fromView.startAnimation(anim);
    }

    void showError(String message) {
        // Shows the message on the shared error label. HideRegisterViewRunnable is then posted to
        // run 5000 ms later on the calling thread's looper, and each call posts its own.
        TextView errorLabel = (TextView) findViewById(R.id.errorLabel);
        errorLabel.setText(message);
        errorLabel.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new HideRegisterViewRunnable(this, errorLabel), 5000);
    }

    /**
     * Builds the task for the sign-in type: NORMAL reads the username, email and password fields,
     * and FACEBOOK passes the active session's access token. Each task gets a fresh dialog from
     * createProgressDialog. GOOGLEPLUS builds no task here and goes to the background token fetch.
     */
    void performRegister(SignInType signInType) {
        EditText email = (EditText) findViewById(R.id.register_email_text);
        EditText pass = (EditText) findViewById(R.id.register_password_text);
        EditText username = (EditText) findViewById(R.id.register_name_text);

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new RegisterTaskDismissListener(this));

        switch (signInType) {
            case NORMAL:
                registerTask = new RegisterTask(createProgressDialog(), signInType,
                        username.getText().toString(), email.getText().toString(),
                        pass.getText().toString());
                break;
            case FACEBOOK:
                Session fbSession = Session.getActiveSession();
                registerTask = new RegisterTask(createProgressDialog(), signInType,
                        fbSession.getAccessToken());
                break;
            default:
                break;
        }

        // Returns before the status check because no RegisterTask is built for Google+.
        if (signInType == SignInType.GOOGLEPLUS) {
            startGooglePlusRegister();
            return;
        }

        // An AsyncTask runs at most once, so only a task still pending is started.
        if (registerTask.getStatus() == AsyncTask.Status.PENDING) {
            AsyncTaskExecutor.executeOn(registerTask, TaskExecutors.BACKGROUND);
        }

    }

    @Override public void onResume() {
        super.onResume();
        fbLifecycleHelper.onResume();

        // Records the current view name.
        AppUtils.setCurrentView("CydelixRegisterActivity");

        // Sends one "registration:shown" event per entry added in onCreate, which is three events
        // on each resume.
        Iterator<String> itr = trackedProviders.iterator();

        while (itr.hasNext()) {
            String str = itr.next();
            HashMap<String, JsonValue> properties = new HashMap<String, JsonValue>();
            properties.put("provider", new StringValue(str));
            EventTracker.trackWithProperties("registration:shown", properties);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fbLifecycleHelper.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        fbLifecycleHelper.onPause();
    }

    /**
     * Sends a "registration:selected" event for the button pressed, before any connectivity or
     * consent check.
     */
    private static void trackProviderSelected(final String provider) {
        HashMap<String, JsonValue> properties = new HashMap<>();
        properties.put("provider", new StringValue(provider));
        EventTracker.trackWithProperties("registration:selected", properties);
    }

    /**
     * Maps the sign-in type code to the name used in tracking: 0 gives the app's own provider
     * name, 1 "Facebook" and 2 "Google+". Any other code gives an empty name.
     */
    private static String providerName(SignInType signInType) {
        String result = "";
        switch (signInType.getCode()) {
            case 0:
                result = "Cydelix";
                break;
            case 1:
                result = "Facebook";
                break;
            case 2:
                result = "Google+";
                break;
            default:
                result = "";
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 is the privacy page. The box is checked only on RESULT_OK, so leaving the
        // page any other way unchecks it.
        if (requestCode == 1000) {
            ((CheckBox) findViewById(R.id.register_privacy_checkbox))
                    .setChecked(resultCode == RESULT_OK);
        }

        // Request 0 is a Google resolution. A non-OK result drops the pending login, and the
        // resolving flag is cleared either way. Reconnecting then leads to onConnected, which
        // registers only if the login is still pending.
        if (requestCode == 0) {
            // Mark the activity as no longer resolving Google services errors
            if (resultCode != RESULT_OK) {
                pendingGoogleLogin = false;
            }

            resolvingGoogleError = false;

            // Either re-resolve any remaining conditions, or fail login attempts
            if (!googleClient.isConnecting()) {
                googleClient.connect();
            }
        } else if (requestCode == 444 && resultCode == RESULT_OK) {
            startGooglePlusRegister();
        }

        // Every result also goes to the superclass and the Facebook helper, which handles the
        // Facebook login result.
        super.onActivityResult(requestCode, resultCode, data);
        fbLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Reacts only to key-down of Enter or D-pad center and treats it as a click on the same
        // view; other keys, and the key-up, return false and pass through.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onClick(v);
            return true;
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Google client is connected on every start; its callbacks decide whether to register.
        Session.getActiveSession().addCallback(facebookCallback);
        googleClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(facebookCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fbLifecycleHelper.onSaveInstanceState(outState);
    }

    // Google+ start
    @Override
    public final void onConnected(Bundle bundle) {
        // Registers only if a click asked for it; the flag is cleared on every connect.
        if (pendingGoogleLogin) {
            performRegister(SignInType.GOOGLEPLUS);
        }
        pendingGoogleLogin = false;
    }

    /**
     * Reconnects the Google API client.
     */
    @Override
    public final void onConnectionSuspended(int i) {
        // Reconnects straight away whatever the suspension cause.
        googleClient.connect();
    }

    /**
     * Handles a failed Google+ connection.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // Without hasResolution() the Play services error dialog is shown with request code 0.
        // Otherwise the result is stored unless a resolution is already running, and resolved at
        // once if a login is pending.
        if (!result.hasResolution()) { // there was an error
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
        } else if (!resolvingGoogleError){
            // Stored so that a later Google+ click can resolve it.
            this.googleConnectionResult = result;

            if (pendingGoogleLogin) {
                resolveGoogleError();
            }
        }
    }

    /**
     * GoogleAuthUtil.getToken blocks and must not run on the main thread. The token for the
     * connected account is handed to GooglePlusRegisterRunnable on the UI thread.
     */
    final void fetchGoogleToken() {
        try {
            final String scopes = "oauth2:"+
                    "https://www.googleapis.com/auth/userinfo.email" +
                    "  " +
                    "https://www.googleapis.com/auth/userinfo.profile";
            String token = GoogleAuthUtil.getToken(this, Plus.AccountApi.getAccountName(googleClient), scopes);
            runOnUiThread(new GooglePlusRegisterRunnable(this, token));
        } catch (final GooglePlayServicesAvailabilityException recoverableException) {
            // Both recoverable cases use request code 444, so onActivityResult repeats the fetch
            // after a successful one. The dialog is shown on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    GooglePlayServicesUtil.getErrorDialog(recoverableException.getConnectionStatusCode(), CydelixRegisterActivity.this, 444).show();
                }
            });
        } catch (UserRecoverableAuthException userRecoverException) {
            Intent recover = userRecoverException.getIntent();
            startActivityForResult(recover, 444);
        } catch (IOException exception) {
            // Communication errors could occur, retry later
        } catch (GoogleAuthException fatalException) {
            // Unrecoverable error, nothing to do
        }
    }

    /**
     * Each call runs a new RegisterBackgroundTask on the background executor.
     */
    private void startGooglePlusRegister() {
        AsyncTaskExecutor.executeOn(new RegisterBackgroundTask(this), TaskExecutors.BACKGROUND);
    }
    // Google+ end

    final ProgressDialog createProgressDialog() {
        // Each call makes a new non-cancelable dialog with RegisterErrorDismissListener; every
        // RegisterTask gets one.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new RegisterErrorDismissListener(this));
        return dialog;
    }
}
