package com.cydelix.mobile.android.en.trainer;

/**
 * Task: play the sound of the current card.
 */
final class ReportProgressRunnable implements Runnable
{
  final MemoryTrainer trainer;

  ReportProgressRunnable(MemoryTrainer trainer)
  {
    this.trainer = trainer;
  }

  @Override
  public final void run()
  {
    // currentCard is read when this runs, 500 ms after the correct tap. Completion of this sound
    // then shows the next card.
    trainer.getAudioController().play(trainer.currentCard.getSoundId().intValue());
  }
}
