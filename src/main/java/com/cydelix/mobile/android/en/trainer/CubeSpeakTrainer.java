/*
 * Runs a speaking drill over the pages of one TutorialPageGroup: each word shows its image, its
 * learning text and a reference translation, and the audio button plays the word's sound. When
 * playback completes, onCompletion either scores the word and moves on at once (speech off) or
 * posts PlayPromptRunnable, which starts a recording that RecordingListener grades. The helper
 * runnables and listeners in this package read and write the package-private fields currentWord,
 * canAnswer, wrongAttempts, recorder and audioButton, so those fields are state shared across the
 * drill. initView must finish before any of them run, since it creates the recorder and loads the
 * first word.
 */
package com.cydelix.mobile.android.en.trainer;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.audiolib.AudioRecorder;
import com.cydelix.mobile.android.en.audiolib.AudioRecorderListener;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.model.BubbleHints;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.util.MyImageView;
import com.cydelix.mobile.android.en.views.AudioButton;
import com.cydelix.mobile.android.en.views.AudioState;
import com.cydelix.mobile.android.en.views.InfoTextPopup;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.Iterator;
import java.util.List;

public final class CubeSpeakTrainer extends TrainerBaseView implements MediaPlayer.OnCompletionListener, View.OnClickListener, AudioRecorderListener {
    /**
     * Walks the group's pages as TrainerItemToGroup entries; showNextWord takes one per word and
     * never rewinds.
     */
    private Iterator wordIterator;
    TrainerItem currentWord;

    AudioButton audioButton;

    private boolean speechEnabled = true;
    private boolean hideReference = false;
    /**
     * Failed recordings for the current word; reset to zero for each word, and RecordingListener
     * shows the skip button when it reaches two.
     */
    int wrongAttempts;

    /**
     * Gate for the audio button: cleared when a play starts, and set again for each new word,
     * after a wrong answer or when the mic is toggled, so taps during playback or grading are
     * ignored.
     */
    boolean canAnswer=true;

    /**
     * Custom page title; null or empty means the default title, which depends on whether speech is
     * on.
     */
    private String promptText;


    AudioRecorder recorder;

    public CubeSpeakTrainer(CydelixTrainerActivitySuper parent, Lesson lesson) {
        super(parent);

        // hideReference is set only when the kind name matches "Hide" exactly, case included; a
        // null kind leaves it false.
        if(lesson.getKindName()!=null) {
            hideReference = (lesson.getKindName().compareTo("Hide")==0);
        }

        promptText = lesson.getLocalizedName();

        // Only the first item of the lesson is used, and it must be a TutorialPageGroup; an empty
        // item list throws here.
        initView((TutorialPageGroup) lesson.getItems().get(0));
    }

    public CubeSpeakTrainer(CydelixTrainerActivitySuper parent, TutorialPageGroup group, String promptText) {
        super(parent);

        this.promptText = promptText;

        initView(group);
    }


    private void initView(TutorialPageGroup trainerGroup) {

        View trainerLayout = inflate(activity, R.layout.cubespeak_trainer, null);
        trainerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(trainerLayout);

        // Read before the title is chosen, because the default title differs for speech on and
        // off.
        speechEnabled = UserPreferences.getInstance().isMicEnabled();

        // if no custom copy is passed use default page title
        if(promptText==null || promptText.length()==0) {
            String defaultPageTitle ;
            if(speechEnabled) {
                defaultPageTitle = getResources().getString(R.string.trainer_page_title_default_cube_speak);
            } else {
                defaultPageTitle = getResources().getString(R.string.trainer_page_title_default_cube_speak_off);
            }
            setPageTitle(defaultPageTitle);
        } else {
            setPageTitle(promptText);
        }

        final ImageView micButton = (ImageView)trainerLayout.findViewById(R.id.cubespeak_trainer_mic_button);

        updateMicIcon(micButton, speechEnabled);

        micButton.setOnClickListener(this);

        // With speech still enabled the button stays visible even on a device without a
        // microphone, so the preference can still be switched off here.
        if(!AppUtils.hasMicrophone() && !UserPreferences.getInstance().isMicEnabled()) {
            // device has no mic and speech is off:
            // hide the mic button
            micButton.setVisibility(View.GONE);
        }

        trainerLayout.findViewById(R.id.cubespeak_trainer_skip_button).setOnClickListener(this);


        ImageView skipButton = (ImageView)trainerLayout.findViewById(R.id.cubespeak_trainer_skip_button);

        skipButton.setColorFilter(getResources().getColor(R.color.cydelix_grey));
        skipButton.setOnClickListener(this);

        // Must be assigned before showNextWord runs, since that method sets its state.
        audioButton = (AudioButton)trainerLayout.findViewById(R.id.audioButton);
        audioButton.setOnClickListener(this);

        // create a recorder
        createRecorder();

        // assign listener
        this.getAudioController().setCompletionListener(this);

        // populate queue of all words
        wordIterator = trainerGroup.getPages().iterator();

        // show the next word
        showNextWord();
    }

    /**
     * Replaces any earlier recorder with a new one that reports levels to this trainer and
     * finished recordings to a new RecordingListener; PlayPromptRunnable calls it for every
     * attempt, and onClick calls it when speech is switched back on.
     */
    final void createRecorder() {
        recorder = new AudioRecorder(activity);
        recorder.setLevelListener(this);
        recorder.setRecordingListener(new RecordingListener(this));
    }


    @Override
    protected final void prepareLayout() {

        // Dismissing the overlay reports back through OverlayDismissListener.
        if(BubbleHints.shouldShowCubeSpeakMic(activity)) {

            final InfoTextPopup infoTextPopup  = (InfoTextPopup)activity.findViewById(R.id.trainer_overlay);

            infoTextPopup.setDismissListener(new OverlayDismissListener(this));



            // The bubble is shown 300 ms later through the view's message queue rather than
            // straight away.
            postDelayed(new MicHintRunnable(this), 300);
        }
    }

    final void showNextWord() {

        // When pages remain, per-word state is reset before the new word is shown, so a retry
        // count or a blocked button never carries over from the last word.
        if(wordIterator.hasNext()) {

            canAnswer = true;
            wrongAttempts =0;
            currentWord = ((TrainerItemToGroup) wordIterator.next()).getTrainerItem();

            MyImageView imageView = (MyImageView)findViewById(R.id.image_bubble_image);
            imageView.setThumbnailId(currentWord.getImageId());

            final String html = currentWord.getLearningText();
            PopupTextParser parser = new PopupTextParser(html);

            StringBuilder builder = new StringBuilder();

            // Builds the spoken form of the learning text: online segments add their normalized
            // text, skipped when empty, and every other segment adds the text of its first
            // selectable option, so a segment offering A or B contributes A.
            for(OptionMatcher match : (List<OptionMatcher>) parser.getSegments()){
                if(match.isOnline()) {
                    String txt = match.getNormalized();
                    if(txt.length()>0) {
                        builder.append(txt);
                    }
                } else {
                    builder.append(match.firstSelectable().getText());
                }
            }

            StyledTextView learnText = (StyledTextView)findViewById(R.id.cubespeak_trainer_learn_text);
            learnText.setSegmentText(builder.toString());

            parser = new PopupTextParser(currentWord.getLocalizedLearningText());
            StyledTextView refText = (StyledTextView)findViewById(R.id.cubespeak_trainer_ref_text);
            refText.setSegmentText(parser.getDisplayText());

            // INVISIBLE keeps the reference text's space in the layout; hideReference is fixed per
            // trainer, so the text stays hidden for every word.
            if(hideReference) {
                refText.setVisibility(View.INVISIBLE);
            }

            // Hidden again for every word; it only reappears after two wrong attempts.
            findViewById(R.id.cubespeak_trainer_skip_button).setVisibility(View.INVISIBLE);
            audioButton.setState(AudioState.IDLE);
        } else {
            // After the last word the audio button is hidden and the content cleared; later calls
            // land here again because the iterator stays exhausted.
            audioButton.setVisibility(View.INVISIBLE);

            clearContent();
        }
    }

    @Override
    public final void onClick(View view) {

        switch (view.getId()) {
            case R.id.audioButton:
                // canAnswer is cleared first, so a second tap during playback does nothing.
                if(canAnswer) {
                    audioButton.setState(AudioState.PLAYING);
                    canAnswer = false;

                    // A word without a sound (id zero or below) skips playback and goes straight
                    // to onCompletion, which ignores its argument.
                    if(currentWord.getSoundId()>0) {
                        this.getAudioController().play(currentWord.getSoundId());
                    } else {
                        onCompletion(null);
                    }
                }

                break;

            case R.id.cubespeak_trainer_mic_button:
                // The toggle is stored in UserPreferences, which initView reads, so later trainers
                // start with the same choice.
                speechEnabled = !speechEnabled;
                ImageView micButton = (ImageView)view;

                updateMicIcon(micButton, speechEnabled);
                UserPreferences.getInstance().setMicEnabled(speechEnabled);


                // if no custom copy is passed use default page title
                String defaultPageTitle;
                // Same title choice as initView, so the default title follows the toggle unless a
                // custom prompt was given.
                if(promptText==null || promptText.length()==0) {
                    if(speechEnabled) {
                        defaultPageTitle = getResources().getString(R.string.trainer_page_title_default_cube_speak);
                    } else {
                        defaultPageTitle = getResources().getString(R.string.trainer_page_title_default_cube_speak_off);
                    }
                } else {
                    defaultPageTitle = promptText;
                }
                setPageTitle(defaultPageTitle);

                // Any attempt in progress is abandoned: the button returns to IDLE and accepts a
                // new tap.
                canAnswer = true;
                audioButton.setState(AudioState.IDLE);



                // stop recording if it's running
                if(!speechEnabled) {
                    // The listener is cleared before stop, so RecordingListener is no longer
                    // attached to the stopped recorder; switching back on builds a new recorder
                    // rather than reusing this one.
                    recorder.setRecordingListener(null);
                    recorder.stop();
                } else {
                    createRecorder();
                }
                break;

            case R.id.cubespeak_trainer_skip_button:
                view.setVisibility(View.INVISIBLE);

                // A skipped word is recorded with score 0 and still advances progress.
                TrainerScores.recordScore(currentWord.getId(), 0);

                activity.advanceProgress();
                showNextWord();
                break;
            default:
                break;
        }
    }

    private void updateMicIcon(ImageView micButton, boolean speechEnabled) {
        if(speechEnabled) {
            micButton.setImageResource(R.drawable.icon_micro);

            micButton.setColorFilter(getResources().getColor(R.color.cydelix_orange));
        } else {
            micButton.setImageResource(R.drawable.icon_micro_off);
            micButton.setColorFilter(getResources().getColor(R.color.cydelix_grey));
        }
    }


    /**
     * Called by the audio controller when the word's sound ends, and directly with null for words
     * without sound.
     */
    @Override
    public final void onCompletion(MediaPlayer mp) {

        // mediaplayer finished: we are ready to handle speech input:
        if(!speechEnabled) {
            // Speech off: the word is scored 0 and the drill moves on without recording.
            TrainerScores.recordScore(currentWord.getId(), 0);

            activity.advanceProgress();
            showNextWord();
        } else {
        // post defers the recording start to the view's message queue, after this callback
        // returns.
        post(new PlayPromptRunnable(this));
        }
    }


    @Override
    public final void setLevel(final float level) {
        // Clamps the recorder's level to 0..1 for the button, e.g. 1.4 becomes 1 and -0.2 becomes
        // 0.
        final float max = Math.max(Math.min(level, 1f), 0f);
        audioButton.setLevel(max);
    }
}
