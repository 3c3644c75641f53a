/*
 * Receives the result of a Facebook native dialog that the share fragment forwards from its
 * activity result. Completion is ignored, and an error is only written to the log with its
 * message.
 */
package com.cydelix.mobile.android.intro;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

final class FacebookDialogCallback implements FacebookDialog.Callback {
    final FacebookShareFragment fragment;
    FacebookDialogCallback(FacebookShareFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
    }

    @Override
    public final void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        Log.e("FacebookDialogCallback", String.format("Error: %s", error.toString()));
    }
}
