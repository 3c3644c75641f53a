/*
 * When the slide-out animation ends, it waits 1000 ms and then posts SlideOutRunnable on the
 * trainer, so the moved view stays off place for that second.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.animation.Animation;

final class SlideOutListener
	implements Animation.AnimationListener
{
	
	final GroupSortTrainer trainer;
	SlideOutListener(GroupSortTrainer myTrainer)
	{
		trainer = myTrainer;
	}
	
	public void onAnimationEnd(Animation animation)
	{
		trainer.postDelayed(new SlideOutRunnable(this), 1000);
	}
	
	public void onAnimationRepeat(Animation animation)
	{
	}
	
	public void onAnimationStart(Animation animation)
	{
	}
}
