/*
 * Starts a normal login when Enter or the D-pad center key goes down on the view it is attached
 * to. Only that key-down returns true and is consumed. Key-ups of those keys and every other key
 * return false and pass on to the view's default handling.
 */
package com.cydelix.mobile.android.intro;

import android.view.KeyEvent;
import android.view.View;

final class LoginKeyListener implements View.OnKeyListener {
    final CydelixLoginActivity activity;
    LoginKeyListener(CydelixLoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if((keyCode == android.view.KeyEvent.KEYCODE_ENTER || keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER)
                && event.getAction() == android.view.KeyEvent.ACTION_DOWN)
        {
            activity.performLogin(SignInType.NORMAL);
            result = true;
        } else
        {
            (new StringBuilder("key pressed with code:")).append(event.getKeyCode());
        }

        return result;
    }
}
