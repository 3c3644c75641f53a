/*
 * Listens for session status while the share fragment opens a session. Each change into an open
 * state sends an asynchronous /me request, whose callback starts the share dialog. Other states
 * and any exception are ignored.
 */
package com.cydelix.mobile.android.intro;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookShareSessionCallback implements Session.StatusCallback {
    final FacebookShareFragment fragment;
    FacebookShareSessionCallback(FacebookShareFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void call(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            // make request to the /me API
            Request.newMeRequest(session, new FacebookMeCallback(this))
                    .executeAsync();
        }
    }
}
