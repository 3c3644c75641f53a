package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3 web dialog (a sign-in and sharing service, outside code, not
 * shipped here). The feed dialog publishes the story as soon as it is shown, when its session is
 * open: it closes and its listener gets the new post's id ("post_id"). Without an open session the
 * listener gets an error.
 */
public class WebDialog extends Dialog {

	/** Receives the dialog's result: the values on success, else the error. */
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static int posts;

	private final Session session;
	private OnCompleteListener listener;

	WebDialog(Context context, Session session) {
		super(context);
		this.session = session;
	}

	@Override
	public void show() {
		super.show();
		dismiss();
		if (listener == null) {
			return;
		}
		if (session != null && session.isOpened()) {
			Bundle values = new Bundle();
			values.putString("post_id", String.valueOf(++posts));
			listener.onComplete(values, null);
		} else {
			listener.onComplete(new Bundle(), new FacebookException("session is not open"));
		}
	}

	/** Builds a dialog that posts a story to the session user's feed. */
	public static class FeedDialogBuilder {
		private final WebDialog dialog;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			dialog = new WebDialog(context, session);
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			dialog.listener = listener;
			return this;
		}

		public WebDialog build() {
			return dialog;
		}
	}
}
