/*
 * Runs one of three AccountService logins in the background while an optional progress dialog is
 * shown. The constructor reads the credentials according to the sign-in type. doInBackground
 * returns the error message, or null on success, and onPostExecute dismisses the dialog.
 */
package com.cydelix.mobile.android.en.model;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.reporting.analytics.ErrorReporter;

import com.cydelix.mobile.android.intro.SignInType;
import com.cydelix.mobile.android.en.api.ApiResponse;

public final class LoginTask extends AsyncTask {
  private SignInType loginType = null;
  private ProgressDialog progressDialog = null;
  private String token, email, password;
  
  
  /**
   * Status 0 is success: the user id from UserPreferences is logged and null is returned. Any
   * other status returns the response's message.
   */
  @Override
  protected final Object doInBackground(Object[] params) {
    String errorMessage = null;
    ApiResponse response = null;
    switch (loginType) {
      case NORMAL:
        response = AccountService.login(email, password);
        break;
      case FACEBOOK:
        response = AccountService.loginWithFacebook(token);
        break;
      case GOOGLEPLUS:
        response = AccountService.loginWithGoogle(token);
        break;
    }
    if (response.getStatusCode() != 0) {
      errorMessage = response.getMessage();
    } else {
      ErrorReporter.logInfo(UserPreferences.getInstance().getCydelixId() + "");
    }
    return errorMessage;
  }

  @Override
  protected final void onPostExecute(Object result) {
    if (progressDialog != null) {
      try {
        // Failures to dismiss are ignored, and the dialog reference is dropped either way.
        progressDialog.dismiss();
      } catch (Exception ex) {}
      progressDialog = null;
    }
  }
  
  @Override
  protected final void onPreExecute() {
    if (progressDialog != null) {
      progressDialog.show();
    }
  }
  
  /**
   * NORMAL expects the email and password as the first two params; every other type takes a token
   * as the first.
   */
  public LoginTask(ProgressDialog progressDialog, SignInType loginType, String... params) {
    this.progressDialog = progressDialog;
    this.loginType = loginType;
    switch (loginType) {
      case NORMAL:
        email = params[0];
        password = params[1];
        break;
      default:
        token = params[0];
    }
  }
  
  public final void showDialog(ProgressDialog progressDialog) {
    this.progressDialog = progressDialog;
    progressDialog.show();
  }

  public final SignInType getLoginType() {
    return loginType;
  }

}
