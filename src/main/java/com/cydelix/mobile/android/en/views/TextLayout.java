/*
 * Abstract ViewGroup base for text exercise layouts: subclasses bind a PopupTextParser, attach
 * themselves to a container and reset. The AnswerListener is held in a WeakReference, so the
 * layout does not keep it reachable.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cydelix.mobile.android.en.model.PopupTextParser;

import java.lang.ref.WeakReference;

public abstract class TextLayout extends ViewGroup
{
	/**
	 * Raw WeakReference; get() returns null once the listener has been collected.
	 */
	protected WeakReference listener;

	public TextLayout(Context context)
	{
		super(context);
	}

	public TextLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public abstract void bind(PopupTextParser text);

    public final void setListener(AnswerListener testManager)
	{
		listener = new WeakReference(testManager);
	}
	
	public abstract void attachTo(ViewGroup container);

	public abstract void reset();
}
