/*
 * While the playback trainer's audio plays, refreshes its progress bar and reposts itself aligned
 * to the next whole second; once audio stops, it simply stops reposting.
 */
package com.cydelix.mobile.android.en.trainer;

import android.os.Handler;
import android.os.Message;

/**
 * Handler to refresh progress bar.
 */
final class ProgressHandler extends Handler
{
  final PlaybackTrainer playback;

  ProgressHandler(PlaybackTrainer playback)
  {
    this.playback = playback;
  }

  @Override
  public final void handleMessage(final Message msg)
  {
    if (playback.getAudioController().isPlaying())
    {
      final int a = playback.updateProgress();

      // In milliseconds.
      sendMessageDelayed(Message.obtain(), 1000 - (a % 1000));

      // Next transition?
      final Integer nextTransition = (Integer)playback.markQueue.peek();
      // Only one mark is consumed per tick, so two marks passed within one second advance on
      // successive ticks.
      if (nextTransition != null && a > nextTransition.intValue())
      {
        playback.markQueue.poll();
        playback.advance();
      }
    }
  }
}
