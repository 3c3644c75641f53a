/*
 * Builds a card trainer from a lesson's page groups or saved JSON, with one column per group in a
 * horizontal scroll view. buildViews flattens all items into one queue of steps (text layouts to
 * answer, sound ids to play, info icons to open). showNextItem takes one step at a time, and
 * onAnswer, a sound's onCompletion and refresh each call it again, so steps run in sequence. The
 * first step is posted four seconds after the first prepareLayout, which also sets columnStep, the
 * pixel distance used to page between columns. Once the queue is empty, errors are saved if any
 * answer had errors, and the content is cleared.
 */
package com.cydelix.mobile.android.en.trainer;

import android.media.MediaPlayer;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.ReferenceMode;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TrainerType;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.AnswerListener;
import com.cydelix.mobile.android.en.views.FillinTextLayout;
import com.cydelix.mobile.android.en.views.InfoTextPopup;
import com.cydelix.mobile.android.en.views.Refreshable;
import com.cydelix.mobile.android.en.views.StyledTextView;
import com.cydelix.mobile.android.en.views.TextLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Card trainer showing the trainer items in horizontally scrolling columns.
 * Steps through the text layouts, sounds and info popups of the items one after another.
 */
public final class CardTrainer extends TrainerBaseView implements MediaPlayer.OnCompletionListener, android.view.View.OnClickListener, android.view.View.OnTouchListener, AnswerListener, Refreshable {

	/**
	 * Holds one inflated column view per shown group, preceded by the writing-text column when
	 * there is one; its child count bounds column paging and drives the sizing in prepareLayout.
	 */
	private ViewGroup columnContainer;
	private InfoTextPopup overlay;
	/**
	 * Set in buildViews; picks a 20 dp instead of a 10 dp gap between columns.
	 */
	private boolean isTablet = false;
	/**
	 * Lets prepareLayout post the delayed start only once, although layout can run many times.
	 */
	private boolean firstLayout = true;
	/**
	 * When non-null, column 0 shows this text instead of group 0's items and every learning text
	 * is shown as plain text. NextStepRunnable then clears the content instead of starting the
	 * step queue.
	 */
	String writingText = null;
	/**
	 * Indexed by group, parallel to columnItems; buildViews reads title i for column i.
	 */
	private List columnTitles = new ArrayList();
	/**
	 * Each entry is one group's items as Pair(TrainerItem, Boolean); the Boolean is the enabled
	 * flag, true for every lesson item and the saved repeat flag for JSON items.
	 */
	private List columnItems = new ArrayList();
	private String title;
	private ReferenceMode referenceMode;
	private TrainerType inputType;
	/**
	 * Becomes true only once an answer reports at least one error, and decides whether
	 * showNextItem saves errors at the end.
	 */
	private boolean anyAnswered = false;
	/**
	 * Replaced in buildViews by a fresh record of all shown items with repeat false; onAnswer then
	 * marks items answered with errors, and getPurgeJson returns it.
	 */
	private TrainerJson trainerJson;
	private TrainerItem currentItem;
	/**
	 * Walks the step queue built in buildViews; it is created only after the queue is complete and
	 * is advanced only by showNextItem.
	 */
	private Iterator itemIterator;
	/**
	 * Package-private, like the scroll views and column fields below, so ScrollToCurrentRunnable
	 * can read and update them.
	 */
	TextLayout currentLayout;
	ScrollView verticalScroll;
	HorizontalScrollView horizontalScroll;
	/**
	 * Column currently scrolled to; both horizontal scroll calls use currentColumn * columnStep as
	 * the offset.
	 */
	int currentColumn = 0;
	/**
	 * Column width plus gap in pixels, set by prepareLayout; zero before the first layout.
	 */
	int columnStep;
	/**
	 * X position of the last ACTION_DOWN, compared with ACTION_UP to detect a swipe.
	 */
	private float touchDownX;

	/**
	 * Creates a card trainer for the given lesson.
	 */
	public CardTrainer(CydelixTrainerActivitySuper activity, Lesson lesson) {
		super(activity);
		loadItems(lesson);
	}

	/**
	 * Creates a card trainer that shows the given writing text in its first column.
	 */
	public CardTrainer(CydelixTrainerActivitySuper activity, Lesson lesson, String writingText) {
		super(activity);
		this.writingText = writingText;
		loadItems(lesson);
	}

	/**
	 * Creates a card trainer from saved trainer JSON.
	 */
	public CardTrainer(CydelixTrainerActivitySuper activity, JSONObject json) {
		// Rebuilds the groups from the saved titles first, so every saved group number has a list
		// to receive its items.
		super(activity);
		trainerJson = new TrainerJson(json);
		title = trainerJson.getTitle();
		for (int i = 0; i < trainerJson.getGroupTitleCount(); ++i) {
			columnTitles.add(trainerJson.getGroupTitle(i));
			columnItems.add(new ArrayList());
		}
		// Each item joins the list of its saved group number, paired with its saved repeat flag,
		// so only items marked for repeat become interactive steps again.
		for (int i = 0; i < trainerJson.getItems().length(); ++i) {
			((List) columnItems.get(trainerJson.getGroupNumber(i))).add(new Pair(trainerJson.getItem(i), trainerJson.isRepeat(i)));
		}
		// The saved mode strings must be enum constant names, otherwise valueOf throws
		// IllegalArgumentException.
		referenceMode = ReferenceMode.valueOf(trainerJson.getTranslationMode());
		inputType = TrainerType.valueOf(trainerJson.getInteractionMode());
		buildViews();
	}

	/**
	 * One column per page group, in lesson order, with every item enabled; buildViews runs only
	 * after the lists and modes are filled.
	 */
	private void loadItems(Lesson lesson) {
		title = lesson.getLocalizedName();
		for (TutorialPageGroup g : (List<TutorialPageGroup>) lesson.getItems()) {
			columnTitles.add(g.getLocalizedTitle());
			List l = new ArrayList();
			for (TrainerItemToGroup m : (List<TrainerItemToGroup>) g.getPages()) {
				l.add(new Pair(m.getTrainerItem(), true));
			}
			columnItems.add(l);
		}
		referenceMode = lesson.getKind();
		inputType = lesson.getMode();
		buildViews();
	}

	/**
	 * Creates all column views and, in the same pass, the step queue and a new TrainerJson; the
	 * order items are added to the queue is the order in which showNextItem runs them.
	 */
	private void buildViews() {
		isTablet = OrientationHelper.isTabletLayout(activity);

		verticalScroll = getScrollView();
		setPadding(0, 0, 0, 0);

		RelativeLayout trainerLayout = (RelativeLayout) inflate(activity, R.layout.card_trainer, null);
		addView(trainerLayout);

		// Without a lesson title, the default depends on writing mode first and then on the input
		// type.
		if (title == null || title.length() == 0) {
			if (writingText != null) {
				title = getResources().getString(R.string.writing_trainer_second_title);
			} else {
				if (inputType == TrainerType.CHOICEBUTTONS) {
					title = getResources().getString(R.string.trainer_page_title_default_card_choice_buttons);
				} else {
					title = getResources().getString(R.string.trainer_page_title_default_card_fillin);
				}
			}
		}
		setPageTitle(title);

		horizontalScroll = (HorizontalScrollView) trainerLayout.findViewById(R.id.card_trainer_horizontal_scroll);
		horizontalScroll.setOnTouchListener(this);
		columnContainer = (ViewGroup) trainerLayout.findViewById(R.id.card_trainer_tableLayout);

		List l = new ArrayList(); // list of text layouts, info icons and sounds
		// The writing column is built from an item layout; the freshly inflated item is the
		// column's last child, where its learn text view is found.
		if (writingText != null) {
			ViewGroup column1 = (ViewGroup) inflate(activity, R.layout.card_trainer_column, null);
			columnContainer.addView(column1);
			inflate(activity, R.layout.card_trainer_item, column1);
			StyledTextView writingTextView = ((StyledTextView) ((ViewGroup) column1.getChildAt(column1.getChildCount() - 1)).findViewById(R.id.card_trainer_item_learnText)); // get the last item of the page
			writingTextView.setSegmentText(writingText);
			writingTextView.setVisibility(View.VISIBLE);
		}

		// Items are appended below with their column index and repeat false; markRepeat later
		// flags the ones answered with errors.
		trainerJson = new TrainerJson("card", getPageTitle(), inputType.toString(), referenceMode.toString(), columnTitles);

		boolean hasTitle = false;
		// In writing mode group 0 is skipped, because its column slot is taken by the writing-text
		// column, so column indexes still equal group indexes.
		for (int i = (writingText == null ? 0 : 1); i < columnItems.size(); ++i) { // create a new column
			ViewGroup column = (ViewGroup) inflate(activity, R.layout.card_trainer_column, null);
			columnContainer.addView(column);
			String title = (String) columnTitles.get(i);
			// One non-empty title is enough to make the title row visible in every column after
			// the loop, keeping the columns aligned.
			if (title != null && title.length() > 0) {
				((StyledTextView) column.findViewById(R.id.card_trainer_column_title)).setSegmentText(title);
				hasTitle = true;
			}
			for (Pair item : (List<Pair>) columnItems.get(i)) {
				TrainerItem ti = (TrainerItem) item.first;
				// A disabled item is displayed with plain texts and a visible info button, and
				// never gets a text layout or info step.
				boolean enabled = (Boolean) item.second;
				trainerJson.addItem(ti, false, i);
				inflate(activity, R.layout.card_trainer_item, column);
				ViewGroup container = (ViewGroup) column.getChildAt(column.getChildCount() - 1); // get the last item of the page
				int lLength = ti.getLearningText().length();
				int tLength = ti.getLocalizedLearningText().length();
				// The learning text is shown plainly when popup-only, in writing mode or disabled,
				// and its sound is queued only in the first two cases. Otherwise a text layout is
				// queued followed by its sound, so the sound plays after the answer. For example,
				// an enabled fill-in item with answerable learning and translation texts and an
				// info text queues: learn layout, sound id, translation layout, info icon.
				if (lLength > 0) {
					PopupTextParser lParser = new PopupTextParser(ti.getLearningText());
					if (lParser.isPopupOnly() || writingText != null || !enabled) {
						StyledTextView lTextView = ((StyledTextView) container.findViewById(R.id.card_trainer_item_learnText));
						lTextView.setSegmentText(lParser.getDisplayText());
						lTextView.setVisibility(View.VISIBLE);
						if (lParser.isPopupOnly() || writingText != null) {
							l.add(ti.getSoundId());
						}
					} else {
						TextLayout textLayout;
						if (inputType == TrainerType.CHOICEBUTTONS) {
							textLayout = (TextLayout) container.findViewById(R.id.card_trainer_item_choiceLearnText);
						} else {
							// Hints in the fill-in layout are on only in PUZZLEHELPER mode.
							textLayout = (TextLayout) container.findViewById(R.id.card_trainer_item_fillinLearnText);
							((FillinTextLayout) textLayout).setHintsEnabled(inputType == TrainerType.PUZZLEHELPER);
						}
						textLayout.attachTo(getContentContainer());
						textLayout.bind(lParser);
						textLayout.setListener(this);
						textLayout.setVisibility(View.VISIBLE);
						// The tag lets showNextItem recover the item being answered for scoring
						// and repeat marks.
						textLayout.setTag(ti);
						l.add(textLayout);
						l.add(ti.getSoundId());
					}
					// Only items with a learning text get the reference button; its tag holds the
					// translation that onClick shows in the overlay.
					if (referenceMode == ReferenceMode.ICON) {
						ImageView imageView = (ImageView) container.findViewById(R.id.card_trainer_item_refButton);
						imageView.setTag(ti.getLocalizedLearningText());
						imageView.setVisibility(View.VISIBLE);
						imageView.setOnClickListener(this);
						imageView.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
					}
				}
				if (tLength > 0) {
					PopupTextParser tParser = new PopupTextParser(ti.getLocalizedLearningText());
					// A plain translation is shown only in SHOW mode or when there is no learning
					// text to pair it with.
					if (tParser.isPopupOnly() || !enabled) {
						if (referenceMode == ReferenceMode.SHOW || lLength == 0) {
							StyledTextView tTextView = ((StyledTextView) container.findViewById(R.id.card_trainer_item_refText));
							tTextView.setSegmentText(ti.getLocalizedLearningText());
							tTextView.setVisibility(View.VISIBLE);
						}
					} else {
						TextLayout textLayout;
						if (inputType == TrainerType.CHOICEBUTTONS) {
							textLayout = (TextLayout) container.findViewById(R.id.card_trainer_item_choiceRefText);
						} else {
							textLayout = (TextLayout) container.findViewById(R.id.card_trainer_item_fillinRefText);
							((FillinTextLayout) textLayout).setHintsEnabled(inputType == TrainerType.PUZZLEHELPER);
						}
						textLayout.attachTo(getContentContainer());
						textLayout.bind(tParser);
						textLayout.setListener(this);
						textLayout.setVisibility(View.VISIBLE);
						textLayout.setTag(ti);
						l.add(textLayout);
					}
				}

				if (ti.getLocalizedInfoText().length() > 0) {
					ImageView imageView = (ImageView) container.findViewById(R.id.card_trainer_item_infoButton);
					// For enabled items the info button stays hidden until its step makes it
					// visible; for disabled items it is visible at once and not queued.
					imageView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
					imageView.setTag(ti.getLocalizedInfoText());
					imageView.setOnClickListener(this);
					imageView.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
					if (enabled) {
						l.add(imageView);
					}
				}
			}
		}

		if (hasTitle) {
			for (int i = 0; i < columnContainer.getChildCount(); ++i) {
				columnContainer.getChildAt(i).findViewById(R.id.card_trainer_column_title).setVisibility(View.VISIBLE);
			}
		}

		// Every sound played by a step ends in onCompletion, which advances the queue.
		getAudioController().setCompletionListener(this);
		overlay = (InfoTextPopup) activity.findViewById(R.id.trainer_overlay);
		itemIterator = l.iterator();
	}

	/**
	 * Runs one step. A text layout becomes current, is reset, and is scrolled into view 20 ms
	 * later while the queue waits for onAnswer. A sound id goes to DelayedStepRunnable after 500
	 * ms, and the queue waits for the sound to finish. An info icon is shown and clicked, opening
	 * the overlay with the trainer as its dismiss listener.
	 */
	final void showNextItem() {
		if (itemIterator.hasNext()) {
			Object o = itemIterator.next();
			if (o instanceof TextLayout) {
				currentLayout = (TextLayout) o;
				currentItem = (TrainerItem) currentLayout.getTag();
				currentLayout.reset();
				postDelayed(new ScrollToCurrentRunnable(this), 20);
			} else if (o instanceof Integer) {
				final int resId = (Integer) o;
				postDelayed(new DelayedStepRunnable(this, resId), 500);
			} else if (o instanceof ImageView) {
				overlay.setDismissListener(this);
				((View) o).setVisibility(View.VISIBLE);
				((View) o).performClick();
			}
		} else {
			// The empty queue ends the trainer; a run without an erroneous answer saves nothing.
			if (anyAnswered) {
				savePurgeErrors();
			}
			clearContent();
		}
	}

	/**
	 * Sizes each column to the width minus 60 dp (30 dp for a single column), capped at 600 dp,
	 * and centres it between blur strips. For example, on a 400 dp wide phone with three columns,
	 * widths in dp: columnWidth = min(400 - 60, 600) = 340, blurWidth = (400 - 340) / 2 = 30,
	 * columnStep = 340 + 10 = 350.
	 */
	@Override
	protected final void prepareLayout() {
		int tabletPadding = ScreenScale.dpToPx(isTablet ? 20 : 10, activity);
		int maxColumnWidth = ScreenScale.dpToPx(600, activity);
		int displayWidth = getWidth();
		int numColumns = columnContainer.getChildCount();
		int columnWidth = Math.min(displayWidth - ScreenScale.dpToPx(numColumns > 1 ? 60 : 30, activity), maxColumnWidth);
		for (int i = 0; i < numColumns; ++i) {
			LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The last column gets no right margin, so the gap only separates columns.
			columnLayoutParams.setMargins(0, 0, i == numColumns - 1 ? 0 : tabletPadding, 0);
			columnContainer.getChildAt(i).setLayoutParams(columnLayoutParams);
		}
		// The same width serves both side strips and the container padding, so the first and last
		// columns can also scroll to the centre.
		int blurWidth = (displayWidth - columnWidth) / 2;
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) findViewById(R.id.card_trainer_blur_left).getLayoutParams();
		l.width = blurWidth;
		l.height = getHeight();
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) findViewById(R.id.card_trainer_blur_right).getLayoutParams();
		r.width = blurWidth;
		r.height = getHeight();
		columnContainer.setPadding(blurWidth, 0, blurWidth, 0);
		columnStep = columnWidth + tabletPadding;
		new StringBuilder("display=").append(displayWidth).append(",width=").append(columnWidth).append(",padding=").append(blurWidth);
		// Posting the start from here means columnStep is already set before the first scroll to a
		// text layout.
		if (firstLayout) {
			firstLayout = false;
			postDelayed(new NextStepRunnable(this), 4000);
		}
	}

	/**
	 * Called when the current text layout has been answered: records the error count,
	 * loads the feedback sound and moves on to the next step.
	 */
	@Override
	public final void onAnswer(int errorCount) {
		// Only erroneous answers set the flag and mark the item for repeat in the saved JSON.
		anyAnswered |= (errorCount > 0);
		if (errorCount > 0) {
			trainerJson.markRepeat(currentItem.getId());
		}
		// The correct sound is loaded after an error-free answer, and in choice-buttons mode after
		// every answer.
		if (errorCount == 0 || inputType == TrainerType.CHOICEBUTTONS) {
			getSoundPool().load(activity, R.raw.cydelix_correct, 1);
		}
		// The score is recorded and progress advanced before the next step runs.
		TrainerScores.recordScore(currentItem.getId(), errorCount);
		activity.advanceProgress();
		showNextItem();
	}

	@Override
	public final void onWrongAnswer() {
		// A wrong attempt only loads the wrong sound; the current step stays until onAnswer.
		getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// A sound step has finished, so the queue moves on.
		showNextItem();
	}

	@Override
	public final void refresh() {
		// Posts the next step after 500 ms through AdvanceRunnable.
		postDelayed(new AdvanceRunnable(this), 500);
	}

	@Override
	public final void onClick(View view) {
		// The second argument is true only for the reference button; info buttons pass false.
		overlay.showTextWithIcon((String) view.getTag(), view.getId() == R.id.card_trainer_item_refButton);
	}

	/**
	 * A release more than a quarter of the view width from the press moves one column, to the next
	 * column on a leftward swipe, within the column bounds. Every release then snaps to
	 * currentColumn * columnStep and consumes the event. For example, with a width of 1000 px, a
	 * press at 700 and release at 400 give delta 300 > 250, so the next column is shown. Other
	 * actions return false, so the scroll view handles them.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float delta = touchDownX - event.getX();
			if (Math.abs(delta) > getWidth() / 4) {
				if (delta > 0 && currentColumn < columnContainer.getChildCount() -1) {
					currentColumn++;
				} else if (delta < 0 && currentColumn > 0) {
					currentColumn--;
				}
			}
			new StringBuilder("touch horizontal scroll: ").append(currentColumn * columnStep);
			horizontalScroll.smoothScrollTo(currentColumn * columnStep, 0);
			return true;
		}
		return false;
	}

	@Override
	protected final JSONObject getPurgeJson() {
		// Before trainerJson exists, an empty object is returned.
		return trainerJson == null ? new JSONObject() : trainerJson.getJson();
	}
}
