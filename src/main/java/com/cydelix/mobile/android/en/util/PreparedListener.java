package com.cydelix.mobile.android.en.util;

import android.media.MediaPlayer;

/**
 * Starts a MediaPlayer as soon as it finishes preparing; SoundPlayer attaches it before calling
 * prepare.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {

    final SoundPlayer owner;
    PreparedListener(SoundPlayer soundPlayer2) {owner = soundPlayer2;}

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.start();
	}
}
