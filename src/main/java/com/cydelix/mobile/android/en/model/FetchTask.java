package com.cydelix.mobile.android.en.model;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cydelix.mobile.android.en.api.ApiResponse;

/**
 * This task sends the account request for the given query
 */
public final class FetchTask extends AsyncTask<Object, Object, Object> {

	/* Optional dialog for displaying feedback */
	private ProgressDialog dialog = null;

	/* Basic internal data of the task */
	private String query;
	
	/*
	 * Sends the request to the server and returns the error
	 * message upon failure
	 */
	@Override
	protected Object doInBackground(Object... nothing)
	{
		
		// Returns null on success or the server's error message, in the same way as RegisterTask.
		ApiResponse response = AccountService.requestPasswordReset(query);
		
		String errorMessage = null;
		if (response.getStatus() != 0) {
			errorMessage = response.getErrorMessage();
		}
		return errorMessage;
	}

	/*
	 * This method is called after the request, and it will
	 * dismiss the progress dialog.
	 */
	@Override
	protected void onPostExecute(Object error){
		dismissDialog();
	}

	public FetchTask(ProgressDialog dialog, String query)
	{
		this.dialog = dialog;
		this.query = query;
	}

	public void attachDialog(ProgressDialog dialog)
	{
		this.dialog = dialog;
		this.dialog.show();
	}
	
    public void dismissDialog()
    {
        // Errors from dismiss are ignored, and the dialog is cleared so it is never dismissed
        // twice.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch(Exception e) {}
            dialog = null;
        }
    }

	@Override
	protected void onPreExecute() {
		if (this.dialog != null) {
			this.dialog.show();
		}
	}
}
