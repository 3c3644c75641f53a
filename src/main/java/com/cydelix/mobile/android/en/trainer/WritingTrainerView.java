/*
 * Writing exercise page: it shows a lesson's instruction and a text box whose keyboard is built
 * from the trainer items of the lesson's first page group. Playback callbacks from the text box
 * switch the continue button between an orange, clickable state on onStart and a grey, inert state
 * on onStop. Clicking continue replaces this page's content with a CardTrainer that receives the
 * lesson and the typed text.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.views.PlaybackListener;
import com.cydelix.mobile.android.en.views.StyledTextView;
import com.cydelix.mobile.android.en.views.WritingExerciseTextLayout;

import java.util.ArrayList;
import java.util.List;

public final class WritingTrainerView extends TrainerBaseView implements View.OnClickListener, PlaybackListener {

	private Lesson exercise;
	private TextView continueButton;

	WritingExerciseTextLayout textBox;

	public WritingTrainerView(CydelixTrainerActivitySuper trainerActivity, Lesson exercise) {
		super(trainerActivity);

		this.exercise = exercise;

		String title = exercise.getLocalizedName();
		// A null or empty lesson name falls back to the default writing title.
		if (title == null || title.isEmpty()) {
			title = getResources().getString(R.string.writing_trainer_title);
		}
		setPageTitle(title);


		// The layout is inflated with this view as its parent, so its views are added directly
		// here.
		inflate(trainerActivity, R.layout.writing_exercise, this);

		TutorialPageGroup dialogItem = (TutorialPageGroup)exercise.getItems().get(0);
		((StyledTextView)findViewById(R.id.writingexercise_trainer_instruction)).setSegmentText(dialogItem.getLocalizedTitle());

		continueButton = (TextView)findViewById(R.id.writingexercise_continue);

		List<TrainerItemToGroup> srcTexts = dialogItem.getPages();
		List<TrainerItem> trainerItems = new ArrayList<TrainerItem>();
		for (int i=0; i < srcTexts.size(); i++) {
			trainerItems.add(srcTexts.get(i).getTrainerItem());
		}

		textBox = (WritingExerciseTextLayout)findViewById(R.id.writingexercise_trainer_text_box);
		textBox.attachTo(getContentContainer());
		// Each page of the first group contributes its trainer item as keyboard input, in page
		// order.
		textBox.addKeyboardItems(trainerItems);
		textBox.setListener(this);
	}

	@Override
	protected final void prepareLayout() {
	}

	@Override
	public final void onClick(View v) { // result display next
		// textBox stays referenced after the children are removed, so its typed text can still be
		// read for the CardTrainer.
		this.removeAllViews();
		addView(new CardTrainer(activity, exercise, textBox.getText()));
	}

	@Override
	public final void onStart() {
		continueButton.setTextColor(getResources().getColor(R.color.cydelix_orange));
		continueButton.setOnClickListener(this);
	}

	@Override
	public final void onStop() {
		continueButton.setTextColor(getResources().getColor(R.color.cydelix_grey50));
		continueButton.setOnClickListener(null);
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted through the tracked postDelayed, so leaving the window within 2000 ms cancels the
		// keyboard reset.
		postDelayed(new ShowKeyboardTask(this), 2000);
	}

}
