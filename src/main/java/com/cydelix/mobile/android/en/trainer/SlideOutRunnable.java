/*
 * Moves the input view back after the slide-out with an instant animation, whose ShowNextListener
 * then shows the next word.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class SlideOutRunnable implements Runnable
{
	
	final SlideOutListener listener;
	SlideOutRunnable(SlideOutListener myListener)
	{
		listener = myListener;
	}
	
	public void run()
	{
		GroupSortTrainer trainer = listener.trainer;
		View mainView = trainer.activity.getInputView();
		// The offset is read at run time, so it is the one from the answer that started the slide.
		// For example, -375 returns the view from 375 px up.
		TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, trainer.slideOffset, TranslateAnimation.ABSOLUTE, 0.0f);
		// A zero duration makes the return immediate.
		anim.setDuration(0);
		anim.setAnimationListener(new ShowNextListener(trainer));
		mainView.startAnimation(anim);
	}
}
