/*
 * Validates a first name through AccountService in the background while the given dialog shows;
 * the result is the server's error message, or null when the error code is 0.
 */
package com.cydelix.mobile.android.en.model;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cydelix.mobile.android.en.api.ApiResponse;

public final class UsernameValidationTask extends AsyncTask
{

  private ProgressDialog dialog;
  private String firstName;

  protected final Object doInBackground(Object aobj[])
  {
    ApiResponse apiresponse = AccountService.validateFirstName(firstName);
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
    if (dialog.isShowing() && dialog.getWindow() != null)
    {
      dialog.dismiss();
    }
  }

  protected final void onPreExecute()
  {
    // The dialog must be non-null, since it is shown here without a check.
    dialog.show();
  }

  public UsernameValidationTask(ProgressDialog progressdialog, String s)
  {
    dialog = progressdialog;
    firstName = s;
  }
}
