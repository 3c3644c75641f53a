/*
 * Action-bar item backed by a custom view with an icon and a count badge. The view exists only
 * after the framework calls onCreateActionView, so setCount, startSpin and stopSpin do nothing
 * before then. Taps on the view go to the listener given to setClickListener, if any.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;

public class ReviewManagerButton extends ActionProvider implements View.OnClickListener
{
	private View buttonView;
	private View.OnClickListener clickListener;

	public ReviewManagerButton(Context context)
	{
		super(context);
	}

	@Override
	public final View onCreateActionView()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		buttonView = inflater.inflate(R.layout.review_manager_button, null);
		buttonView.setOnClickListener(this);
		return buttonView;
	}

	/**
	 * Zero hides the badge with INVISIBLE, which keeps its layout space; any other value,
	 * negatives included, is shown as its decimal text.
	 */
	public final void setCount(int count)
	{
		if(buttonView != null)
		{
			TextView countView = (TextView)buttonView.findViewById(R.id.review_manager_button_count);
			if(count == 0)
			{
				countView.setVisibility(View.INVISIBLE);
			}else{
				countView.setVisibility(View.VISIBLE);
				countView.setText(Integer.toString(count));
			}
		}
	}

	/**
	 * Loads the spin animation afresh on each call; stopSpin clears whatever animation the icon
	 * has.
	 */
	public final void startSpin()
	{
		if(buttonView != null)
		{
			View i = buttonView.findViewById(R.id.review_manager_button_icon);
			Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.review_spin_actionbar);
			i.startAnimation(a);
		}
	}

	public final void stopSpin()
	{
		if(buttonView != null)
		{
			View i = buttonView.findViewById(R.id.review_manager_button_icon);
			i.clearAnimation();
		}
	}

	@Override
	public void onClick(View v)
	{
		if(clickListener != null)
		{
			clickListener.onClick(v);
		}
	}

	public final void setClickListener(View.OnClickListener listener)
	{
		clickListener = listener;
	}
}
