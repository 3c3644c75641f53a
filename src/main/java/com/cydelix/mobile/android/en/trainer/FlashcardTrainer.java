/*
 * Runs a flashcard round: one Flashcard view per trainer item is stacked in a container, and the
 * learner flips each card and marks it known or unknown. Cards are added in reverse, so the first
 * item is the topmost child, while an iterator over the original list tracks the current card.
 * Each result records a score, advances progress, is stored in answered, and moves on to the next
 * card, whose arrival animates the rest of the stack forward. After the last card, the first panel
 * is hidden and a list of all answered items slides in; clicking a row switches it between
 * learning text and translation.
 */
package com.cydelix.mobile.android.en.trainer;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.views.Flashcard;
import com.cydelix.mobile.android.en.views.FlashcardCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Flashcard trainer
 */
public final class FlashcardTrainer extends TrainerBaseView implements View.OnClickListener, FlashcardCallback {
	private Iterator cards;
	/**
	 * Card at the front of the stack; ShowCardListener unlocks its swipe when a stack animation
	 * ends.
	 */
	Flashcard currentCard;

	/**
	 * Pairs of (known flag, trainer item) in answer order, read to build the summary list.
	 */
	private List answered = new ArrayList();
	/**
	 * The first card needs no stack animation, so its swipe is unlocked at once.
	 */
	private boolean firstCard = true;

	/**
	 * Vertical offsets, as fractions of a card's own height, for stack positions 0 to 3, where 0
	 * is the front card; any index used must stay within 0..3.
	 */
	float[] stackOffsets = { 0f, 0.06f, 0.1f, 0.14f };

	ViewGroup cardContainer;

	/**
	 * Constructor
	 * @param btas activity
	 * @param trainerItems list of trainer items to create cards for
	 */
	public FlashcardTrainer(CydelixTrainerActivitySuper btas, List trainerItems) {
		super(btas);
		setPadding(0, 0, 0, 0);
		setPageTitle(LanguageManager.translate(getResources().getString(
				R.string.flashcards_title)));
		inflate(btas, R.layout.flashcard_trainer, this);
		findViewById(R.id.flashcard_trainer_switch).setOnClickListener(this);
		findViewById(R.id.flashcard_trainer_known).setOnClickListener(this);
		findViewById(R.id.flashcard_trainer_unknown).setOnClickListener(this);
		cardContainer = (ViewGroup) findViewById(R.id.flashcard_trainer_container);
        List cards = new ArrayList();
        for (Object trainerItem : trainerItems) {
            Flashcard card = new Flashcard(btas, (TrainerItem) trainerItem);
            cards.add(card);
        }
        // Adding in reverse makes the first item the last child, which is drawn on top, so child
        // order from the top matches iterator order.
        for (int i = cards.size() - 1; i >= 0; i--) {
            Flashcard card = (Flashcard) cards.get(i);
            cardContainer.addView(card);
        }
		this.cards = cards.iterator();
		// Posted rather than run directly, so the stacking happens on a later pass of the UI
		// thread.
		post(new FanCardsRunnable(this));
		// Selects the first card at once; with an empty list this goes straight to the summary.
		showNextCard();
	}

	/**
	 * Fetch and render next card
	 */
	private void showNextCard() {
		if (cards.hasNext()) {
			if (currentCard != null) {
				// Removing the finished card makes the next one the last child, and
				// ArrangeCardsRunnable then moves the top three remaining cards one position
				// forward.
				cardContainer.removeView(currentCard);
			}
			currentCard = (Flashcard) cards.next();
			currentCard.setListener(this);
			if (!firstCard) {
				post(new ArrangeCardsRunnable(this));
			} else {
				firstCard = false;
				currentCard.unlockSwipe(true);
			}
		} else {
			ViewGroup scroller = (ViewGroup) findViewById(R.id.flashcard_trainer_list);
			// Builds one row per answered card, with alternating backgrounds: rows 0 and 2 are
			// white and row 1 is beige.
			for (int i = 0; i < answered.size(); i++) {
				Pair c = (Pair) answered.get(i);
				TrainerItem item = (TrainerItem) c.second;
				Map tag = new HashMap();
				inflate(activity, R.layout.flashcard_trainer_list_item, scroller);
				// Inflating with a parent appends the row, so the new row is the scroller's last
				// child.
				View row = scroller.getChildAt(scroller.getChildCount() - 1);
				// The tag map holds each row's state for onClick: learn marks that the learning
				// text is showing, and color keeps the row's own background to return to.
				tag.put("learn", true);
				row.setOnClickListener(this);
				int color = i % 2 == 0 ? Color.WHITE : getResources().getColor(
						R.color.cydelix_beige50);
				row.setBackgroundColor(color);
				tag.put("color", color);
				TextView triggerText = (TextView) row
						.findViewById(R.id.flashcard_trainer_list_learn_text);
				triggerText.setText(new PopupTextParser(item.getLearningText())
						.getDisplayText());
				((TextView) row.findViewById(R.id.flashcard_trainer_list_ref_text))
						.setText(new PopupTextParser(item.getLocalizedLearningText())
						.getDisplayText());
				// Cards marked unknown show their learning text in red.
				if (((Boolean) c.first).booleanValue() == false) {
					triggerText.setTextColor(getResources().getColor(
							R.color.cydelix_red));
				}
				((ImageView) row
						.findViewById(R.id.flashcard_trainer_list_translation_button))
						.setColorFilter(getResources().getColor(R.color.cydelix_grey));
				row.setTag(tag);
			}
			findViewById(R.id.flashcard_trainer_1st).setVisibility(View.GONE);
			View list = findViewById(R.id.flashcard_trainer_2nd);
			list.setVisibility(View.VISIBLE);
			// The list slides up from one trainer height below over 500 ms, and ListRevealListener
			// shows the continue button when it ends.
			Animation show = new TranslateAnimation(0, 0, getHeight(), 0);
			show.setDuration(500);
			show.setFillAfter(true);
			show.setAnimationListener(new ListRevealListener(this));
			list.startAnimation(show);
		}
	}

	@Override
	protected void prepareLayout() {
		// not used
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.flashcard_trainer_unknown:
			currentCard.swipeUnknown();
			// Marking by button also fades the known and unknown buttons out through onDismissed.
			onDismissed();
			break;
		case R.id.flashcard_trainer_switch:
			currentCard.performClick();
			break;
		case R.id.flashcard_trainer_known:
			currentCard.swipeKnown();
			onDismissed();
			break;
		default:
			// Any other clicked view is a summary row, whose tag map was set when the list was
			// built.
			Map tag = (Map) view.getTag();
			boolean learn = ((Boolean) tag.get("learn")).booleanValue();
			// When learn is true, the row turns grey and shows the translation; otherwise it
			// returns to its stored colour and shows the learning text.
			view.setBackgroundColor(learn ? getResources().getColor(R.color.cydelix_grey) : ((Integer) tag.get("color")).intValue());
			view.findViewById(R.id.flashcard_trainer_list_learn_text).setVisibility(
					learn ? View.GONE : View.VISIBLE);
			view.findViewById(R.id.flashcard_trainer_list_ref_text).setVisibility(
					learn ? View.VISIBLE : View.GONE);
			ImageView flag = (ImageView) view
					.findViewById(R.id.flashcard_trainer_list_translation_button);
			flag.setColorFilter(learn ? Color.WHITE : getResources().getColor(
					R.color.cydelix_grey));
			// The flag turns from 0 to 180 degrees around its own centre when showing the
			// translation, and back when hiding it.
			Animation flip = new FlipAnimation(learn ? 0 : 180, learn ? 180 : 0,
					flag.getWidth() / 2f, flag.getHeight() / 2f);
			flip.setDuration(150);
			flip.setFillAfter(true);
			flag.startAnimation(flip);
			int colorFrom = learn ? ((Integer) tag.get("color")).intValue()
					: getResources().getColor(R.color.cydelix_grey);
			int colorTo = learn ? getResources().getColor(R.color.cydelix_grey)
					: ((Integer) tag.get("color")).intValue();
            // On SDK 12 and up, the background blends in HSV over 150 ms through
            // ColorBlendListener; below that it jumps to the end colour.
            if (Build.VERSION.SDK_INT >= 12) {
    			// setup colour animation
    			float float_from[] = new float[3];
    			float float_to[] = new float[3];
    			Color.colorToHSV(colorFrom, float_from);
    			Color.colorToHSV(colorTo, float_to);
    			ValueAnimator slideAnimator = ValueAnimator.ofFloat(0f, 1f);
    			slideAnimator.setDuration(150);
    			float[] hsv = new float[3];
    			slideAnimator.addUpdateListener(new ColorBlendListener(this, hsv, float_from, float_to, view));
    			slideAnimator.start();
            } else {
            	view.setBackgroundColor(colorTo);
            }
			// Toggling learn makes the next click on this row do the reverse switch.
			tag.put("learn", !learn);
			view.setTag(tag);
			break;
		}
	}

	@Override
	public void onShown() {
		TrainerItem card = currentCard.getCard();
		// A known card scores 0 and an unknown one scores 1 in onHidden, and the pair's flag
		// follows the same split.
		TrainerScores.recordScore(card.getId(), 0);
		activity.advanceProgress();
		getSoundPool().load(activity, R.raw.cydelix_correct, 1);
		answered.add(new Pair(Boolean.valueOf(true), card));
		showNextCard();
	}

	@Override
	public void onHidden() {
		TrainerItem card = currentCard.getCard();
		TrainerScores.recordScore(card.getId(), 1);
		activity.advanceProgress();
		getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
		answered.add(new Pair(Boolean.valueOf(false), card));
		showNextCard();
	}

	@Override
	public void onFlipped() {
		((ImageView) findViewById(R.id.flashcard_trainer_switch))
				.setImageResource(R.drawable.button_translated_sml);
		View known = findViewById(R.id.flashcard_trainer_known);
		known.setVisibility(View.VISIBLE);
		View unknown = findViewById(R.id.flashcard_trainer_unknown);
		unknown.setVisibility(View.VISIBLE);
		Animation anim = new AlphaAnimation(0, 1);
		anim.setDuration(200);
		known.startAnimation(anim);
		unknown.startAnimation(anim);
		int soundId = currentCard.getCard().getSoundId();
		// A sound id of zero or less means the card has no sound to play.
		if (soundId > 0) {
			getAudioController().play(soundId);
		}
	}

	@Override
	public void onDismissed() {
		((ImageView) findViewById(R.id.flashcard_trainer_switch))
				.setImageResource(R.drawable.button_translate);
		View known = findViewById(R.id.flashcard_trainer_known);
		View unknown = findViewById(R.id.flashcard_trainer_unknown);
		Animation anim = new AlphaAnimation(1, 0);
		anim.setDuration(200);
		// The fade has no fill-after, so HideButtonsListener sets both buttons to GONE when it
		// ends.
		anim.setAnimationListener(new HideButtonsListener(this));
		known.startAnimation(anim);
		unknown.startAnimation(anim);
	}

	/**
	 * Animate card to a slightly smaller position in the stack, behind the
	 * current card
	 * 
	 * @param card
	 *            card view
	 * @param index
	 *            index of target deck position
	 */
	final void animateCardToStack(View card, int index) {
		// Moves a card from stack position index to index - 1. For example, index 2 slides from
		// offset 0.1 to 0.06 of its height and grows from 0.90 to 0.95; index must be 1 to 3 to
		// stay inside stackOffsets.
		Animation position = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF,
				stackOffsets[index], Animation.RELATIVE_TO_SELF,
				stackOffsets[index - 1]);
		Animation scale = new ScaleAnimation(1f - 0.05f * index, 1f - 0.05f
				* (index - 1), 1f - 0.05f * index,
				1f - 0.05f * (index - 1), Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AnimationSet transform = new AnimationSet(true);
		transform.addAnimation(position);
		transform.addAnimation(scale);
		transform.setDuration(300);
		transform.setFillAfter(true);
		// ShowCardListener unlocks the current card's swipe when each stack animation ends, so
		// swiping waits for the stack to settle.
		transform.setAnimationListener(new ShowCardListener(this));
		card.startAnimation(transform);
	}

}
