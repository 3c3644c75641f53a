package com.cydelix.mobile.android.en.trainer;

import com.cydelix.mobile.android.en.audiolib.AudioListener;
import com.cydelix.mobile.android.en.views.AudioState;

final class AudioCompleteCallback implements AudioListener {
    final PlayPromptRunnable holder;

    AudioCompleteCallback(PlayPromptRunnable holder) {
        this.holder = holder;
    }

    @Override
    public final void onComplete() {
        // When the recording ends, the recorder is stopped and the button view is reset to
        // STOPPED, so it can be played again.
        this.holder.trainer.recorder.stop();
        this.holder.trainer.audioButton.setState(AudioState.STOPPED);
    }
}
