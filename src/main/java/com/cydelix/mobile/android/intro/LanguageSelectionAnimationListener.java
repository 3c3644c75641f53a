/*
 * Remembers the language chosen on the funnel language screen and, once the selection animation
 * ends, hands it to the activity's startConflictActivity. Start and repeat events do nothing, so
 * the next screen opens only after the animation finishes.
 */
package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

import com.cydelix.mobile.android.en.model.LanguageBase;

final class LanguageSelectionAnimationListener implements android.view.animation.Animation.AnimationListener {
    LanguageSelectionAnimationListener(FunnelLanguageSelectionActivity languageselectionactivity, LanguageBase languagebase) {
        activity = languageselectionactivity;
        language = languagebase;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.startConflictActivity(language);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    final FunnelLanguageSelectionActivity activity;
    final LanguageBase language;
}
