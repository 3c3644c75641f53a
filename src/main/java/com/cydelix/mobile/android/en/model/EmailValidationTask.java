/*
 * Validates an e-mail address through AccountService in the background while the given dialog
 * shows; the result is the server's error message, or null when the error code is 0.
 */
package com.cydelix.mobile.android.en.model;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cydelix.mobile.android.en.api.ApiResponse;

public final class EmailValidationTask extends AsyncTask
{

  private ProgressDialog dialog;
  private String email;

  protected final Object doInBackground(Object aobj[])
  {
    ApiResponse apiresponse = AccountService.validateEmail(email);
    if (apiresponse.getErrorCode() != 0)
    {
      return apiresponse.getErrorMessage();
    } else
    {
      return null;
    }
  }

  protected final void onPostExecute(Object obj)
  {
    // Dismisses only a dialog that is still showing and attached to a window.
    if (dialog.isShowing() && dialog.getWindow() != null)
    {
      dialog.dismiss();
    }
  }

  protected final void onPreExecute()
  {
    dialog.show();
  }

  public EmailValidationTask(ProgressDialog progressdialog, String s)
  {
    dialog = progressdialog;
    email = s;
  }
}
