package com.cydelix.mobile.android.en.model;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.intro.SignInType;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.reporting.analytics.ErrorReporter;

/**
 * This task logs the user in in a background thread. The login can
 * occur via e-mail and password, through Facebook or through Google+.
 */
public final class RegisterTask extends AsyncTask<Object, Object, Object> {

	/* Optional dialog for displaying feedback */
	private ProgressDialog dialog;

	/* Basic internal data of the task */
	public SignInType loginType = null;
	private String password;
	private String email;
	private String extraParam;
	private String accessToken;

	/*
	 * This method performs the login of the chosen type and
	 * returns the error message upon failure, or null upon success.
	 */
	@Override
	protected Object doInBackground(Object... nothing)
	{
		ApiResponse response = null;

		
		// NORMAL passes email, password and extra parameter to registerUser; the other types send
		// only the access token.
		switch (loginType) {
			case NORMAL:
				response = AccountService.registerUser(this.email, this.password, this.extraParam);
				break;

			case GOOGLEPLUS:
				response = AccountService.loginWithGoogle(this.accessToken);
				break;
				
			case FACEBOOK:
				response = AccountService.loginWithFacebook(this.accessToken);
				break;
			default:					
			break;

		}
		
		// Returns null on success or the server's error message on failure, and onPostExecute
		// receives it.
		String errorMessage = null;
		if (response.getStatus() != 0) {
			errorMessage = response.getErrorMessage();
		} else {
			ErrorReporter.setValue("UserId", "" + UserPreferences.getInstance().getCydelixId());
	        com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(AppUtils.appContext.getApplicationContext(), "CONVERSION_ID", "CONVERSION_LABEL",
	                "1.000000", true);
		}
		
		return errorMessage;
	}

	/*
	 * This method is called after the request, and it will
	 * dismiss the progress dialog.
	 */
	@Override
	protected void onPostExecute(Object error)
	{
		// Exceptions from dismiss are swallowed, and the reference is dropped either way.
		if (this.dialog != null) {
			try {
				this.dialog.dismiss();
			} catch(Exception e)
			{}
			this.dialog = null;
		}
	}

	public RegisterTask(ProgressDialog dialog, SignInType action, String... args)
	{
		this.dialog = dialog;
		this.loginType = action;

		// NORMAL needs three args in the order email, password, extra parameter. Every other type
		// reads only args[0] as the token.
		switch (action) {
			case NORMAL:
				this.email = args[0];
				this.password = args[1];
				this.extraParam = args[2];
				break;

			default:
				this.accessToken = args[0];
				break;
		}
	}

	/**
	 * The dialog is shown at once, so it must not be null.
	 */
	public void attachDialog(ProgressDialog dialog)
	{
		this.dialog = dialog;
		this.dialog.show();
	}

	@Override
	protected void onPreExecute() {
		if (this.dialog != null) {
			this.dialog.show();
		}
	}
}
