package com.cydelix.mobile.android.en.trainer;

import com.cydelix.mobile.android.en.audiolib.AudioListener;
import com.cydelix.mobile.android.en.views.AudioState;

final class AudioCompleteCallback implements AudioListener {
    final AudioButtonListener holder;

    AudioCompleteCallback(AudioButtonListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onComplete() {
        // When playback ends, the player is stopped and the button view is reset to STOPPED, so it
        // can be played again.
        this.holder.page.audioPlayer.stop();
        this.holder.page.audioView.setState(AudioState.STOPPED);
    }
}
