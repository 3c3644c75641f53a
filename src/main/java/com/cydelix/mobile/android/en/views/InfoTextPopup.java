package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

/**
 * Overlay over the trainer screen. It shows an info or translation text in a bubble, or a hint
 * bubble below a control. A tap anywhere hides it and hands on to the dismiss listener, once.
 */
public class InfoTextPopup extends FrameLayout implements View.OnClickListener
{
	private LinearLayout bubble;
	private ImageView icon;
	private StyledTextView text;
	private Refreshable dismissListener;

	public InfoTextPopup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(getResources().getColor(R.color.cydelix_grey50));
		setOnClickListener(this);
		int padding = ScreenScale.dpToPx(15, context);
		bubble = new LinearLayout(context);
		bubble.setGravity(Gravity.CENTER_VERTICAL);
		bubble.setBackgroundColor(getResources().getColor(R.color.white));
		bubble.setPadding(padding, padding, padding, padding);
		icon = new ImageView(context);
		bubble.addView(icon);
		text = new StyledTextView(context);
		text.setTextColor(getResources().getColor(R.color.cydelix_fontDarkGrey));
		text.setPadding(padding, 0, 0, 0);
		bubble.addView(text);
		addView(bubble, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setVisibility(GONE);
	}

	public final void showText(String info)
	{
		show(info, 0, Gravity.CENTER, 0);
	}

	public final void showTextWithIcon(String info, boolean isTranslation)
	{
		show(info, isTranslation ? R.drawable.button_translate : R.drawable.icon_info, Gravity.CENTER, 0);
	}

	/**
	 * Shows a hint from the string resource in a bubble right below the anchor.
	 */
	public final void showNoseBubble(int stringResource, ImageView anchor)
	{
		int[] anchorPosition = new int[2];
		int[] ownPosition = new int[2];
		anchor.getLocationInWindow(anchorPosition);
		getLocationInWindow(ownPosition);
		show(getResources().getString(stringResource), 0, Gravity.TOP, anchorPosition[1] - ownPosition[1] + anchor.getHeight());
	}

	private void show(String info, int iconResource, int gravity, int top)
	{
		LayoutParams params = (LayoutParams) bubble.getLayoutParams();
		params.gravity = gravity;
		params.topMargin = top;
		bubble.setLayoutParams(params);
		icon.setVisibility(iconResource == 0 ? GONE : VISIBLE);
		if (iconResource != 0)
		{
			icon.setImageResource(iconResource);
		}
		text.setSegmentText(new PopupTextParser(info).getDisplayText());
		setVisibility(VISIBLE);
	}

	/**
	 * The listener is called after the next tap only; null sets none.
	 */
	public final void setDismissListener(Refreshable listener)
	{
		dismissListener = listener;
	}

	@Override
	public void onClick(View view)
	{
		setVisibility(GONE);
		Refreshable listener = dismissListener;
		dismissListener = null;
		if (listener != null)
		{
			listener.refresh();
		}
	}
}
