/*
 * Plays the sound clips of a lesson's first page group in order, with play, rewind and forward
 * controls and a progress bar, while stepping separately through the same pages as multiple-choice
 * questions. collectItems gathers the clip ids into items, and nextQuestion walks the pages again,
 * turning only pages with a translation and no learning text into radio buttons. Each finished
 * clip posts ComprehensionAdvanceRunnable, which moves currentIndex on and plays the next clip
 * while playing is true; seekTo and the buttons adjust the same index and bar. Content is cleared
 * when the questions run out.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.Option;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.views.AudioButton;
import com.cydelix.mobile.android.en.views.AudioState;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Audio dialog trainer with playback controls and multiple-choice comprehension questions.
 */
public final class ComprehensionTrainer extends RadioChoiceTrainer implements MediaPlayer.OnCompletionListener, android.view.View.OnClickListener {

	/**
	 * Sound ids of the pages that have a positive sound, in page order; the progress bar maximum
	 * is its size, so progress equal to size means past the last clip.
	 */
	List items = new ArrayList();
	ImageView forwardButton;
	private ImageView rewindButton;
	private StyledTextView questionText;
	private TextView questionNumberView;
	private RadioGroup optionGroup;
	ProgressBar seekBar;
	private Iterator itemIterator;
	private int questionNumber = 0;
	/**
	 * Counts pages without a sound; it is shown as the total number of questions.
	 */
	private int nonQuizCount = 0;
	/**
	 * Index into items: 0 to size - 1 are playable clips, and size means the end.
	 */
	int currentIndex = 0;
	AudioButton playButton;
	/**
	 * Set by the play button and cleared at the end; ComprehensionAdvanceRunnable and seekTo only
	 * play while it is true.
	 */
	boolean playing = false;
	private boolean largeFonts = false;

	/**
	 * Creates a comprehension trainer for the first page group of the given lesson.
	 */
	@SuppressWarnings("deprecation")
	public ComprehensionTrainer(CydelixTrainerActivitySuper activity, Lesson lesson) {
		super(activity);
		setPadding(0, 0, 0, 0);
		largeFonts = OrientationHelper.isTabletLayout(activity);

		// Only the first page group is used; a lesson without groups makes get(0) throw.
		TutorialPageGroup group = (TutorialPageGroup) lesson.getItems().get(0);
		// Must run before the total count and the progress bar maximum are set.
		collectItems(group.getPages().iterator());

		View trainerLayout = inflate(activity, R.layout.comprehension_audiodialog_trainer, null);
		addView(trainerLayout);
		String title = lesson.getLocalizedName();
		setPageTitle(title == null || title.length() == 0 ? getResources().getString(R.string.trainer_page_title_default_comprehension_audio) : title);

		rewindButton = ((ImageView) trainerLayout.findViewById(R.id.comprehension_audiodialog_trainer_audio_rwd));
		// Rewind starts greyed because playback starts at the first clip.
		rewindButton.setColorFilter(getResources().getColor(R.color.cydelix_grey25));
		rewindButton.setOnClickListener(this);

		forwardButton = ((ImageView) trainerLayout.findViewById(R.id.comprehension_audiodialog_trainer_audio_fwd));
		// The forward icon is the button's drawable rotated 180 degrees about its centre.
		Matrix matrix = new Matrix();
		Drawable icon = forwardButton.getDrawable();
		matrix.postRotate(180, icon.getIntrinsicWidth() / 2f, icon.getIntrinsicHeight() / 2f);
		forwardButton.setImageMatrix(matrix);
		forwardButton.setOnClickListener(this);

		playButton = ((AudioButton) trainerLayout.findViewById(R.id.comprehension_audiodialog_trainer_play));
		playButton.setOnClickListener(this);
		playButton.setState(AudioState.STOPPED);

		seekBar = (ProgressBar) trainerLayout.findViewById(R.id.comprehension_audiodialog_trainer_seekBar);
		questionNumberView = (TextView) trainerLayout.findViewById(R.id.comprehension_questionaire_trainer_current_nr);
		questionText = (StyledTextView) trainerLayout.findViewById(R.id.comprehension_questionaire_trainer_text);
		TextView number = (TextView) trainerLayout.findViewById(R.id.comprehension_questionaire_trainer_total_nr);
		number.setText("" + nonQuizCount);
		optionGroup = (RadioGroup) trainerLayout.findViewById(R.id.comprehension_questionaire_trainer_radioGroup);
		optionGroup.setOnCheckedChangeListener(this);

		getAudioController().setCompletionListener(this);
		seekBar.setMax(items.size());

		// A second, independent iterator over the same pages drives the questions.
		itemIterator = group.getPages().iterator();
		nextQuestion();
	}

	/**
	 * Pages not fit for a question (no translation, or a learning text present) are skipped by
	 * recursing, one call level per skipped page. Online segments form the question text; every
	 * other segment adds one radio button per option, tagged with a map such as {correctOption:
	 * true, itemId: 42} for answer handling.
	 */
	@Override
	protected final void nextQuestion() {
		if (itemIterator.hasNext()) {
			TrainerItem item = ((TrainerItemToGroup) itemIterator.next()).getTrainerItem();
			if (item.getLocalizedLearningText().length() > 0 && item.getLearningText().length() == 0) {
				// Previous options and text are cleared before the new question is built and its
				// number increased.
				optionGroup.removeAllViews();
				questionText.setText(null);
				questionNumberView.setText("" + (++questionNumber));
				PopupTextParser lParser = new PopupTextParser(item.getLocalizedLearningText());
				for (OptionMatcher optionMatcher : (List<OptionMatcher>) lParser.getSegments()) {
					if (optionMatcher.isOnline()) {
						questionText.append(optionMatcher.getNormalized());
					} else {
						for (Option o : (List<Option>) optionMatcher.getOptions()) {
							RadioButton b = new RadioButton(activity);
							b.setText(o.getText());
							b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeFonts ? 20f : 15f);
							b.setTextColor(getResources().getColor(R.color.cydelix_fontDarkGrey));
							Map map = new HashMap();
							map.put("correctOption", o.isSelectable());
							map.put("itemId", item.getId());
							b.setTag(map);
							b.setButtonDrawable(R.drawable.btn_custom_keyboard_orange);
							setButtonPadding(b);
							optionGroup.addView(b);
						}
					}
				}
			} else {
				nextQuestion();
			}

		} else { // no more questions
			clearContent();
		}
	}

	/**
	 * Posting defers the advance to the UI message queue, also when playCurrent calls this
	 * directly for a missing clip.
	 */
	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		post(new ComprehensionAdvanceRunnable(this));
	}

	/**
	 * Rewind and forward step one clip from the progress bar position; play toggles between
	 * stopping the audio and playing the clip at currentIndex.
	 */
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.comprehension_audiodialog_trainer_audio_rwd:
			seekTo(seekBar.getProgress() - 1);
			break;
		case R.id.comprehension_audiodialog_trainer_play:
			if (playing) { // stop
				getAudioController().stop();
				playButton.setState(AudioState.STOPPED);
				playing = false;
			} else if (currentIndex >= 0 && currentIndex < items.size()) { // play
				playCurrent();
				playButton.setState(AudioState.PLAYING);
				playing = true;
			}
			break;
		case R.id.comprehension_audiodialog_trainer_audio_fwd:
			seekTo(seekBar.getProgress() + 1);
			break;
		}
	}

	/**
	 * Positions outside 0 to size leave the index unchanged. The tint branches are exclusive, so a
	 * call changes at most one tint, and a playing trainer then restarts at the new index. For
	 * example, with three clips, index 2 and playing, forward gives position 3: index becomes 3,
	 * playback stops and forward greys, so nothing restarts. Rewinding at index 0 while playing
	 * keeps index 0 and replays the first clip.
	 */
	private void seekTo(int position) {
		int oldIndex = currentIndex;
		if (position >= 0 && position <= items.size()) {
			currentIndex = position;
			seekBar.setProgress(position);
		}
		if (oldIndex == 0 && position == -1 && playing) {
			currentIndex = 0;
			seekBar.setProgress(position);
		} else if (oldIndex == 1 && position == 0 && !playing) {
			rewindButton.setColorFilter(getResources().getColor(R.color.cydelix_grey25));
		} else if (position == items.size()) { // reached last line
			getAudioController().stop();
			playing = false;
			playButton.setState(AudioState.STOPPED);
			forwardButton.setColorFilter(getResources().getColor(R.color.cydelix_grey25));
		} else if (oldIndex == 0 && position == 1) {
			rewindButton.clearColorFilter();
		} else if (oldIndex == items.size() && position == items.size() - 1) {
			forwardButton.clearColorFilter();
		}
		if (playing) {
			getAudioController().stop();
			playCurrent();
		}
	}

	/**
	 * Pages without a positive sound id are counted instead of stored, so items holds only
	 * playable ids.
	 */
	private void collectItems(Iterator iterator) {
		while (iterator.hasNext()) {
			TrainerItem item = ((TrainerItemToGroup) iterator.next()).getTrainerItem();
			if (item.getSoundId() > 0) {
				items.add(item.getSoundId());
			} else {
				++nonQuizCount;
			}
		}
	}

	/**
	 * Also re-enables rewind and shows the playing state; an index past the list is treated as an
	 * immediately finished clip, so the advance runnable handles the end.
	 */
	final void playCurrent() {
		rewindButton.clearColorFilter();
		playButton.setState(AudioState.PLAYING);
		if (items.size() > currentIndex && (Integer) items.get(currentIndex) > 0) {
			getAudioController().play((Integer) items.get(currentIndex));
		} else {
			onCompletion(null);
		}
	}
}
