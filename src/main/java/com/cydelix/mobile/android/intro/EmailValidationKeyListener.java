package com.cydelix.mobile.android.intro;

import android.view.KeyEvent;
import android.view.View;

final class EmailValidationKeyListener implements View.OnKeyListener {
    EmailValidationKeyListener(EmailValidationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" or D-pad center button
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Treated like a tap on the view; returning true consumes the key-down event.
            activity.onClick(v);
            return true;
        }
        // Key-up events and all other keys fall through to default handling.
        return false;
    }

    final EmailValidationActivity activity;
}
