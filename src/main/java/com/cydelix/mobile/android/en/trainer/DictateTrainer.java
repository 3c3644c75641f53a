/*
 * Runs a dictation exercise: the learner plays an item's sound on demand and rebuilds its text in
 * the layout chosen by the trainer type. Items come either from the first page group of a lesson
 * or from a saved session JSON, and showNextItem takes them one at a time from a shared iterator.
 * The layout reports each result to onAnswer, which records the score, reveals the reference text
 * and adds wrongly answered items to a lazily created session. After a delay, onAnswer either
 * opens the info popup, with this trainer as its dismiss listener so that refresh schedules the
 * next item, or shows the next item directly. When the items run out, the content is cleared and
 * savePurgeErrors runs only if a mistake was recorded.
 */
package com.cydelix.mobile.android.en.trainer;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerType;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.AnswerListener;
import com.cydelix.mobile.android.en.views.AudioButton;
import com.cydelix.mobile.android.en.views.AudioState;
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
 * The implementation of dictate trainer
 */
public final class DictateTrainer extends TrainerBaseView implements MediaPlayer.OnCompletionListener, View.OnClickListener, AnswerListener, Refreshable {
    /**
     * Shared cursor over the items; showNextItem advances it, so each item is shown once and never
     * replayed.
     */
    private Iterator items;
    private TrainerItem currentVocab;
    private TrainerType trainerType;
    /**
     * Stays null until the first mistake, when onAnswer creates it, so null means no mistake has
     * been recorded yet.
     */
    private TrainerJson session;

    private View layout;
    private StyledTextView refText;
    private TextLayout textLayout;
    private AudioButton audioButton;

    /**
     * Constructor for building trainer view from a lesson
     * @param btas activity
     * @param lesson lesson data object
     */
    public DictateTrainer(CydelixTrainerActivitySuper btas, Lesson lesson) {
        super(btas);
        List<TrainerItem> items = new ArrayList<>();

        // Only the first item group of the lesson is read; each of its pages adds one trainer
        // item, in page order.
        for (TrainerItemToGroup page : (List<TrainerItemToGroup>) ((TutorialPageGroup) lesson.getItems().get(0)).getPages()) {
            items.add(page.getTrainerItem());
        }

        this.items = items.iterator();
        this.trainerType = lesson.getMode();
        initViews(lesson.getLocalizedName());
    }

    /**
     * Constructor for building trainer view from json
     * @param btas activity
     * @param json session json
     */
    public DictateTrainer(CydelixTrainerActivitySuper btas, JSONObject json) {
        super(btas);
        TrainerJson tj = new TrainerJson(json);
        List items = new ArrayList<>();

        // One trainer item is taken per entry of the session's items array, keeping their order.
        for (int i = 0; i < tj.getItems().length() ; i++) {
            items.add(tj.getItem(i));
        }

        this.items = items.iterator();
        // The interaction mode string must match a TrainerType constant name, or valueOf throws
        // IllegalArgumentException.
        this.trainerType = TrainerType.valueOf(tj.getInteractionMode());
        initViews(tj.getTitle());
    }

    /**
     * Init view for trainer type
     * @param sourceTitle source text if present
     */
    @SuppressLint("InflateParams")
    private void initViews(String sourceTitle) {
		layout = inflate(activity, R.layout.dictate_trainer, null);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(layout);
        String title = sourceTitle;
        // A null or empty title falls back to the default dictate title string.
        if (title == null || title.length() == 0)
            title = getResources().getString(R.string.trainer_page_title_default_dictate);
        setPageTitle(title);
        audioButton = (AudioButton) layout.findViewById(R.id.dictate_trainer_audio_button);
        audioButton.setOnClickListener(this);
        // The inflated view holds three text layouts, and only the one for this type is shown and
        // wired. Any type other than choice buttons or word order uses the fill-in layout, with
        // hints on only for PUZZLEHELPER.
        if (trainerType == TrainerType.CHOICEBUTTONS) {
            textLayout = (TextLayout) layout.findViewById(R.id.dictate_trainer_choiceText);
        } else if (trainerType == TrainerType.WORDORDER) {
            textLayout = (TextLayout) layout.findViewById(R.id.dictate_trainer_wordorderText);
        } else {
            textLayout = (TextLayout) layout.findViewById(R.id.dictate_trainer_fillinText);
            ((FillinTextLayout) textLayout).setHintsEnabled(trainerType == TrainerType.PUZZLEHELPER);
        }
        textLayout.setVisibility(View.VISIBLE);
        textLayout.attachTo(getContentContainer());
        textLayout.setListener(this);
        refText = (StyledTextView) layout.findViewById(R.id.dictate_trainer_refText);
        // Registering for audio completion lets onCompletion return the audio button to READY
        // after playback.
        getAudioController().setCompletionListener(this);
        ((ImageView) layout.findViewById(R.id.dictate_trainer_info)).setColorFilter(getResources().getColor(R.color.cydelix_grey25));
        // The overlay must be set before the first item is shown, because onClick opens info text
        // through it.
        overlay = (InfoTextPopup) activity.findViewById(R.id.trainer_overlay);
        // Shows the first item at once; with no items this goes straight to clearContent.
        showNextItem();
    }

    @Override
    protected void prepareLayout() {
        // not used
    }

    /**
     * Render the next trainer item
     */
    void showNextItem() {
        if (items.hasNext()) {
            currentVocab = (TrainerItem) items.next();
            // The sound id is kept as the button's tag, and onClick reads it back to play it.
            audioButton.setTag(currentVocab.getSoundId());
            audioButton.setState(AudioState.READY);
            textLayout.bind(new PopupTextParser(currentVocab.getLearningText()));
            textLayout.reset();
            refText.setSegmentText(currentVocab.getLocalizedLearningText());
            // The reference translation stays hidden until onAnswer reveals it.
            refText.setVisibility(View.INVISIBLE);
            // Any info button left from the previous item is hidden and dropped, so infoButton is
            // non-null only when the current item has info text.
            if (infoButton != null) {
                infoButton.setVisibility(View.GONE);
                infoButton = null;
            }
            if (currentVocab.getLocalizedInfoText().length() > 0) {
                infoButton = layout.findViewById(R.id.dictate_trainer_info);
                // Stays INVISIBLE, holding the info text as its tag, until InfoPopupRunnable shows
                // and clicks it after an answer.
                infoButton.setVisibility(View.INVISIBLE);
                infoButton.setTag(currentVocab.getLocalizedInfoText());
                infoButton.setOnClickListener(this);
            }
        } else {
            clearContent();
            // The session exists only if at least one item was answered with mistakes.
            if (session != null) {
            	savePurgeErrors();
            }
        }
    }

    @Override
    public void onAnswer(int mistakes) {
        new StringBuilder("mistakes=").append(mistakes);
        TrainerScores.recordScore(currentVocab.getId(), mistakes);
        activity.advanceProgress();
        refText.setVisibility(View.VISIBLE);
        // Zero mistakes plays the correct sound. Any other count plays the wrong sound and adds
        // the item to the session, which is created on first use with the page title and trainer
        // type.
        if (mistakes == 0) {
            getSoundPool().load(activity, R.raw.cydelix_correct, 1);
        } else {
            getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
            if (session == null) {
                session = new TrainerJson("dictate", getPageTitle(), trainerType.toString(), null);
            }
            session.addItem(currentVocab, true, 0);
        }
        // With info text, the popup opens after 1000 ms and the next item waits for refresh;
        // otherwise the next item follows after 3500 ms.
        if (infoButton != null) {
            postDelayed(new InfoPopupRunnable(this), 1000);
        } else {
        	postDelayed(new NextItemRunnable(this), 3500);
        }
    }

    @Override
    public void onWrongAnswer() {
        // not used
    }

    @Override
    public void refresh() {
        // The next item is scheduled only on the info path, where onAnswer did not already post
        // NextItemRunnable.
        if (infoButton != null) {
            postDelayed(new DelayedNextItemRunnable(this), 3500);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dictate_trainer_audio_button:
                audioButton.setState(AudioState.PLAY);
                // The tag set in showNextItem holds the sound id as an Integer, which the int cast
                // unboxes.
                getAudioController().play((int) view.getTag());
                break;
            case R.id.dictate_trainer_info:
                // The info button's tag holds the item's localized info text.
                overlay.showText((String) view.getTag());
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        audioButton.setState(AudioState.READY);
    }

    @Override
    protected JSONObject getPurgeJson() {
        // If no mistake was recorded, an empty JSON object is returned.
        return session == null ? new JSONObject() : session.getJson();
    }

    InfoTextPopup overlay;
    View infoButton;
}
