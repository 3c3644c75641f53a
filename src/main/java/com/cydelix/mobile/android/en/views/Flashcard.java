package com.cydelix.mobile.android.en.views;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.trainer.CydelixTrainerActivitySuper;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

/**
 * One card of the flashcard stack. It shows the learning text; a tap turns it to the translation.
 * Once unlocked it can be swiped: to the right counts as known, to the left as unknown.
 */
public final class Flashcard extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
	private TrainerItem item;
	private StyledTextView text;
	private FlashcardCallback listener;
	private boolean swipeUnlocked = false;
	private boolean flipped = false;
	private float touchDownX;

	public Flashcard(CydelixTrainerActivitySuper activity, TrainerItem item) {
		super(activity);
		this.item = item;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenScale.dpToPx(200, activity)));
		setBackgroundResource(R.drawable.memory_card_bg);
		text = new StyledTextView(activity);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		text.setTextColor(getResources().getColor(R.color.cydelix_fontDarkGrey));
		text.setSegmentText(new PopupTextParser(item.getLearningText()).getDisplayText());
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(this);
		setOnTouchListener(this);
	}

	public final void setListener(FlashcardCallback listener) {
		this.listener = listener;
	}

	public final void unlockSwipe(boolean unlock) {
		swipeUnlocked = unlock;
	}

	public final TrainerItem getCard() {
		return item;
	}

	/**
	 * A tap turns the card once; FlashcardAnimationListener shows the back when it has folded.
	 */
	@Override
	public void onClick(View view) {
		if (!flipped) {
			flipped = true;
			Animation fold = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			fold.setDuration(150);
			fold.setAnimationListener(new FlashcardAnimationListener(this, true));
			startAnimation(fold);
		}
	}

	final void notifyFlipped() {
		text.setSegmentText(new PopupTextParser(item.getLocalizedLearningText()).getDisplayText());
		setVisibility(VISIBLE);
		if (listener != null) {
			listener.onFlipped();
		}
	}

	public final void swipeKnown() {
		setVisibility(GONE);
		if (listener != null) {
			listener.onShown();
		}
	}

	public final void swipeUnknown() {
		setVisibility(GONE);
		if (listener != null) {
			listener.onHidden();
		}
	}

	/**
	 * A drag of more than a third of the width swipes the card; a shorter one counts as a tap.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (!swipeUnlocked) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getRawX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float delta = event.getRawX() - touchDownX;
			if (Math.abs(delta) > getWidth() / 3) {
				swipeUnlocked = false;
				if (delta > 0) {
					swipeKnown();
				} else {
					Animation out = new TranslateAnimation(0, -getWidth(), 0, 0);
					out.setDuration(200);
					out.setAnimationListener(new FlashcardAnimationListener(this, false));
					startAnimation(out);
				}
				if (listener != null) {
					listener.onDismissed();
				}
				return true;
			}
		}
		return false;
	}
}
