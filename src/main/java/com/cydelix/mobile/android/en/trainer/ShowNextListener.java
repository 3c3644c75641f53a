/*
 * Ends the answer sequence. When SlideOutRunnable's reset animation finishes, it calls
 * showNextItem, which shows either the next word or the overview.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.animation.Animation;

final class ShowNextListener
	implements Animation.AnimationListener
{
	
	final GroupSortTrainer trainer;
	ShowNextListener(GroupSortTrainer myTrainer)
	{
		trainer = myTrainer;
	}
	
	public void onAnimationEnd(Animation animation)
	{
		trainer.showNextItem();
	}
	
	public void onAnimationRepeat(Animation animation)
	{
	}
	
	public void onAnimationStart(Animation animation)
	{
	}
}
