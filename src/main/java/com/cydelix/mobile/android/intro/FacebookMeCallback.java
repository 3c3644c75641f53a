/*
 * This is the last step of the login chain. When the /me request for a newly opened session
 * finishes, it starts the feed dialog through the fragment, whatever the response holds.
 */
package com.cydelix.mobile.android.intro;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

final class FacebookMeCallback implements Request.GraphUserCallback {
    final FacebookShareSessionCallback sessionCallback;
    FacebookMeCallback(FacebookShareSessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }
    @Override
    public final void onCompleted(GraphUser user, Response response) {
        sessionCallback.fragment.shareToFacebook();
    }
}
