/*
 * Fetches a missing sound on a background thread. Back on the main thread, it hands "<id>.mp3" to
 * the owning SoundPlayer's startPlayback; SoundPlayer.play runs it when the sound is neither local
 * nor in the assets.
 */
package com.cydelix.mobile.android.en.util;

import android.os.AsyncTask;

final class SoundLoadTask extends AsyncTask {

    private int soundId;

    final SoundPlayer owner;

    @Override
    protected final Object doInBackground(Object params[]) {
        SoundDownloader.downloadSound(this.soundId);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final String filename = soundId + ".mp3";
        owner.startPlayback(filename);
    }

    SoundLoadTask(SoundPlayer soundPlayer2, int soundId) {
        this.owner = soundPlayer2;
        this.soundId = soundId;
    }
}
