/*
 * Runs one training session as a series of trainer screens held in a ViewFlipper, taking its
 * content from one of three sources: items due for review, a JSON list of earlier mistakes (purge
 * mode), or the pages of a tutorial or demo. onCreate chooses the source from the intent extras.
 * For tutorials and demos it also counts the screens and progress steps in advance and may restore
 * a saved position, then calls prepareSession for the first screen. Each later call to
 * prepareSession adds or shows the next screen, using the page, group and mode cursors as shared
 * state. onPause writes that state to LessonSaveStore so a tutorial can resume, and openLessonEnd
 * hands the session over to the lesson end page.
 */
package com.cydelix.mobile.android.en.trainer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.intro.LessonSaveStore;
import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.model.RussianAlphabet;
import com.cydelix.mobile.android.en.model.TutorialManager;
import com.cydelix.mobile.android.en.util.AnalyticsTracker;
import com.cydelix.mobile.android.en.util.ExternalStorageRemovedReceiver;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.reporting.analytics.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In this class the inherited flag resumed marks a review session and completed marks a demo
 * session; both are set in onCreate from the session type and steer every branch below.
 */
public class CydelixTrainerActivity extends CydelixTrainerActivitySuper{

    /**
     * Holds every trainer screen built so far; a new screen is appended and then shown, so earlier
     * screens stay as children.
     */
    private ViewFlipper trainerFlipper;
    private Tutorial tutorial;
    /**
     * Lesson pages of a tutorial or demo, walked in order by prepareSession; stays unset in review
     * and purge sessions.
     */
    private List tutorialPages;

    /**
     * Due trainer items of a review session, one screen per item unless flashcards are used.
     */
    private List reviewItems;

    /**
     * Index into tutorialPages or reviewItems of the screen being built; -1 means nothing has been
     * built yet, so the first increment lands on 0.
     */
    private int currentPage = -1;
    private int currentGroup = -1;
    /**
     * Page and group cursors as they were before the current screen was built; buildSavedState
     * stores these so a restore rebuilds that same screen.
     */
    private int savedPage = -1;
    private int savedGroup = -1;

    /**
     * True until the first screen is built; the first screen is shown through renderPrompt, and
     * every later one through showNext.
     */
    private boolean isFirstPage = true;

    // vars for number of pages
    private int totalPages = 0;
    /**
     * Maximum of the progress bar, summed by computeProgressTotals for tutorials and demos, or one
     * per repeat item in purge mode.
     */
    private int totalProgressSteps = 0;

    /**
     * Number of tutorial screens built or shown so far; it feeds the count text and is saved, and
     * it decides in onPause whether a save is kept at all.
     */
    private int currentTrainerIndex = 0;

    /**
     * One Integer per tutorial page, in page order: the number of vocabulary2 items that need a
     * sentence-gap screen, and 0 for every other page type.
     */
    private List trainerScores = new ArrayList();

    /**
     * Modes still to be shown for the current vocabulary group, such as "ClickWrite"; each screen
     * built removes its own keyword, and an empty string moves the group on.
     */
    private String trainerMode;
    /**
     * The trainerMode value from before the current screen was built, saved beside savedPage and
     * savedGroup.
     */
    private String previousTrainerMode;

    /**
     * Chooses the tablet or the phone variant of the matching, group-sort and sort-list screens.
     */
    private boolean isTablet;
    private boolean isFlashcards;

    /**
     * Set only for tutorials whose learning language has locale code "ru"; it makes
     * computeProgressTotals pass the letters of each item to RussianAlphabet, and it is forwarded
     * to the end page.
     */
    private boolean lookForRussianLetters = false;

    /**
     * Count of advanceProgress calls since the current screen was built; buildSavedState subtracts
     * it so the saved progress excludes steps that will be earned again when the screen is
     * rebuilt.
     */
    private int progressOffset = 0;

    private long demoId;
    private String demoType;

    /**
     * Difficulty passed through to the end page; it defaults to 2 when the extra is missing or 0.
     */
    private int difficulty;

    /**
     * True only when the purge error JSON parsed; a parse failure leaves it false, so the session
     * falls through to the tutorial or demo path.
     */
    private boolean isPurgeMode = false;
    private int purgeIndex = 0;
    /**
     * Cleared by openLessonEnd so that finishing a session does not write a save in onPause.
     */
    private boolean shouldSaveProgress = true;
    /**
     * These two purge flags only choose the session type that is reported to the end page.
     */
    private boolean isPurgeReviewMode = false;
    private boolean isPurgeDemoMode = false;

    /**
     * Walks every page, group and item once to fill totalPages (the screen count shown to the
     * user), totalProgressSteps (the bar maximum) and one trainerScores entry per page. It also
     * feeds Russian letters to RussianAlphabet. The per-type counting must match the screens that
     * prepareSession builds, or the count text and progress bar drift out of step.
     */
    private void computeProgressTotals() {
        for (Lesson thisPage : (List<Lesson>) tutorialPages) {
            String trainerType = thisPage.getExerciseType();

            // Progress steps each counted item earns on this page; it is set per page type after
            // the item loop.
            int pageTrainerSteps = 0;

            // totalTrainerItems counts the vocabulary2 items that get a sentence-gap step, while
            // itemTrainerItems counts the items that earn progress on each of the page's steps.
            int totalTrainerItems = 0;
            int itemTrainerItems = 0;

            Iterator gIter = thisPage.getItems().iterator();
            while (gIter.hasNext()) {
                TutorialPageGroup group = (TutorialPageGroup)gIter.next();
                Iterator pIter = group.getPages().iterator();
                while (pIter.hasNext()) {
                    TrainerItemToGroup page = (TrainerItemToGroup)pIter.next();
                    TrainerItem item = page.getTrainerItem();

                    // Collect Russian letters to learn
                    if (lookForRussianLetters) {

                        List plainLearningSegments = null;

                        // Learning text is preferred; only vocabulary2 items with empty learning
                        // text fall back to the learning phrase, and any other item with empty
                        // text adds no letters.
                        if (item.getLearningText().length() > 0) {
                            // Letters from the learning text
                            PopupTextParser popupParserLearning = new PopupTextParser(item.getLearningText());
                            plainLearningSegments = popupParserLearning.getPlainSegments();
                        }
                        else if (trainerType.equals("vocabulary2")) {
                            // vocabulary2 items without learning text use the mode name
                            PopupTextParser popupParserLearning = new PopupTextParser(item.getLearningPhrase());
                            plainLearningSegments = popupParserLearning.getPlainSegments();
                        }

                        if (plainLearningSegments != null) {
                            Iterator lIter = plainLearningSegments.iterator();
                            while (lIter.hasNext()) {
                                OptionMatcher om = (OptionMatcher)lIter.next();

                                // Every letter character of each plain segment's normalized text
                                // is passed on, so digits, spaces and punctuation are dropped.
                                char[] charArray = om.getNormalized().toCharArray();
                                for (Character c : charArray) {
                                    if (Character.isLetter(c)) {
                                        RussianAlphabet.getInstance(getApplicationContext()).learnLetter(c);
                                    }
                                }
                            }
                        }
                    }
                    // --- end Russian

                    if (trainerType.compareTo("matching") == 0 || trainerType.compareTo("memory") == 0 || trainerType.compareTo("sortlist") == 0 || trainerType.compareTo("groupsort") == 0) {
                        // For these page types every item counts, whatever its text.
                        itemTrainerItems++;
                    } else if (trainerType.compareTo("vocabulary2") == 0) {
                        itemTrainerItems++;

                        // A vocabulary2 item counts toward the sentence gap when its learning
                        // phrase or its localized reference phrase holds more than popup-only
                        // text, so it gives 0, 1 or 2 gaps, and any value above 0 counts the item
                        // once.
                        int nrGaps = 0;
                        String modeName = item.getLearningPhrase();
                        String referencePhrase = item.getLocalizedReferencePhrase();

                        if (modeName.length() > 0) {
                            PopupTextParser popupParserMode = new PopupTextParser(modeName);
                            nrGaps += popupParserMode.isPopupOnly() ? 0 : 1;
                        }

                        if (referencePhrase != null && referencePhrase.length() > 0) {
                            PopupTextParser popupParserRefence = new PopupTextParser(referencePhrase);
                            nrGaps += popupParserRefence.isPopupOnly() ? 0 : 1;
                        }

                        // This is the only branch that raises totalTrainerItems, so the
                        // trainerScores entry is 0 for every page type other than vocabulary2.
                        if (nrGaps > 0)
                            totalTrainerItems++;
                    } else if (trainerType.compareTo("dialog") == 0 && thisPage.getModeName().compareTo("Speak") == 0) {
                        // On dialog pages in Speak mode, only items whose learning text is more
                        // than popups count; dialog pages in other modes fall through to the
                        // generic gap rule below.
                        String learningText = item.getLearningText();
                        if (!learningText.isEmpty()) {
                            PopupTextParser popupParserLearning = new PopupTextParser(learningText);
                            if (!popupParserLearning.isPopupOnly())
                                itemTrainerItems += 1;
                        }
                    } else if (trainerType.compareTo("comprehension") == 0 && thisPage.getDisplayMode().compareTo("AudioDialog") == 0) {
                        // On comprehension pages in AudioDialog mode, only items with empty
                        // learning text count.
                        if (item.getLearningText().isEmpty()) {
                            itemTrainerItems += 1;
                        }
                    } else {
                        // Generic rule: an item counts once when its learning text or its
                        // reference phrase has a non-popup part, for example learning text "abc"
                        // with no reference phrase gives 1 gap and counts.
                        int nrGaps = 0;
                        String learningText = item.getLearningText();
                        String referencePhrase = item.getLocalizedReferencePhrase();

                        if (learningText.length() > 0) {
                            PopupTextParser popupParserLearning = new PopupTextParser(learningText);
                            nrGaps += popupParserLearning.isPopupOnly() ? 0 : 1;
                        }

                        if (referencePhrase != null && referencePhrase.length() > 0) {
                            PopupTextParser popupParserRefence = new PopupTextParser(referencePhrase);
                            nrGaps += popupParserRefence.isPopupOnly() ? 0 : 1;
                        }

                        if (nrGaps > 0)
                            itemTrainerItems += 1;
                    }
                }

            }

            // Counter pages add no screens and no progress, which matches prepareSession skipping
            // them.
            if (trainerType.compareTo("counter") == 0) {
                // do nothing
            } else {
                // One vocabulary screen is built per mode keyword found in the display mode, for
                // each group, so the page and step counts follow the same keywords.
                if (thisPage.getExerciseType().compareTo("vocabulary") == 0) {
                    String disp = thisPage.getDisplayMode();
                    int steps = 0;
                    int modePageSteps = 0;
                    // With no display mode, prepareSession uses "SpeakClickWrite", which gives
                    // three screens per group.
                    if (disp == null || disp.isEmpty()) {
                        steps = 3;
                        modePageSteps = 3;
                    } else {
                        if (thisPage.getDisplayMode().contains("Show")) {
                            modePageSteps++;
                            steps++;
                        }
                        if (thisPage.getDisplayMode().contains("Speak")) {
                            modePageSteps++;
                            steps++;
                        }
                        if (thisPage.getDisplayMode().contains("Click")) {
                            modePageSteps++;
                            steps++;
                        }
                        if (thisPage.getDisplayMode().contains("Memory")) {
                            modePageSteps++;
                            steps++;
                        }
                        if (thisPage.getDisplayMode().contains("Write")) {
                            modePageSteps++;
                            steps++;
                        }
                    }

                    // Example: display mode "SpeakWrite" and 4 groups give 2 * 4 = 8 screens, and
                    // each counted item earns 2 progress steps.
                    totalPages = totalPages + (modePageSteps * thisPage.getItems().size());
                    pageTrainerSteps = steps;
                } else if (thisPage.getExerciseType().compareTo("conjugation") == 0) {
                    // One ConjugationTrainer per group plus the closing matching screen, for
                    // example 3 groups give 4 screens.
                    totalPages = totalPages + 1 + thisPage.getItems().size();
                    pageTrainerSteps += 2;
                } else if (thisPage.getExerciseType().compareTo("vocabulary2") == 0) {
                    // Speak, memory and cube screens are always built; the sentence-gap screen is
                    // added only when some item needs it, and it earns one step per such item.
                    totalPages += 3;
                    pageTrainerSteps += 3;
                    if (totalTrainerItems > 0) {
                        totalPages++;
                        totalProgressSteps += totalTrainerItems;
                    }
                } else {
                    totalPages += 1;
                    pageTrainerSteps += 1;
                }

                // Example: a vocabulary2 page with 5 counted items, 2 of them with gaps, adds 5 *
                // 3 + 2 = 17 progress steps and 4 screens.
                totalProgressSteps += itemTrainerItems * pageTrainerSteps;
            }
            // One entry is added per page, in page order. prepareSession reads it by page index to
            // decide on the sentence-gap screen.
            trainerScores.add(totalTrainerItems);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0); // Do not animate transition!
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the session in a fixed order: it reads the mode extras, loads the content and
        // counts totals, restores any save (which needs totalProgressSteps for the bar maximum),
        // binds the layout and finally builds the first screen.
        super.onCreate(savedInstanceState);

        OrientationHelper.applyOrientation(this);

        ScreenScale.init(getApplicationContext());

        AppUtils.setCurrentView("CydelixTrainerActivity");

        // keep volume control channel
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Extract session type
        Bundle extras = getIntent().getExtras();
        String sessionType = extras.getString("com.cydelix.mobile.android.SESSION_TYPE");
        // Matching ignores case; a missing or other session type leaves both flags false and
        // selects a purge or tutorial session.
        resumed = sessionType != null && sessionType.equalsIgnoreCase("review");
        completed = sessionType != null && sessionType.equalsIgnoreCase("demo");

        if (resumed)
            isFlashcards = extras.getBoolean("com.cydelix.mobile.android.FLASHCARDS");

        boolean loadSaved = extras.getBoolean("com.cydelix.mobile.android.SHOULD_LOAD_DATA", false);

        difficulty = extras.getInt("com.cydelix.mobile.android.DIFFICULTY");
        // getInt returns 0 for an absent key, so 0 is treated as not set.
        difficulty = difficulty == 0 ? 2 : difficulty;

        // *************************
        // If in the 'Purge Mode',
        // extract the JSON errors
        // *************************
        String jsonString = getIntent().getStringExtra("com.cydelix.mobile.android.PURGE_ERROR_JSON");
        // Purge mode is only considered when the extra is a non-empty string that parses as a JSON
        // array; review sessions are checked first below and take precedence even so.
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                errors = new JSONArray(jsonString);
                isPurgeMode = true;

            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
        isPurgeReviewMode = getIntent().getBooleanExtra("com.cydelix.mobile.android.PURGE_REVIEW_MODE", false);
        isPurgeDemoMode = getIntent().getBooleanExtra("com.cydelix.mobile.android.PURGE_DEMO_MODE", false);


        // Reset before the session starts, so crash reports never show the index of an earlier
        // session.
        ErrorReporter.setValue("LastPageIndex", String.valueOf(0));

        //
        // Session start!
        //

        if (resumed) {
            ErrorReporter.setValue("CurrentTrainerMode", "ReviewManger");

            // At most 10 due items; the score reset and the bar maximum both use the size actually
            // returned.
            reviewItems = UserDataStore.getInstance().getDueTrainerItems(10);
            TrainerScores.reset(reviewItems, reviewItems.size());

        } else if (isPurgeMode) {

            tutorial = (Tutorial)getIntent().getParcelableExtra("com.cydelix.mobile.android.TUTORIAL");
            demoType = getIntent().getStringExtra("com.cydelix.mobile.android.DEMO_TYPE");

            // Collects only the items marked for repeat across all error objects; an entry that
            // cannot be read becomes an empty object rather than stopping the loop.
            List<TrainerItem> fList = new ArrayList<TrainerItem>();
            for (int i = 0; i < errors.length(); i++) {
                JSONObject errorObject = null;
                try {
                    errorObject = errors.getJSONObject(i);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                    errorObject = new JSONObject(); // fall back to an empty object
                }
                TrainerJson fe = new TrainerJson(errorObject);
                for (int j = 0; j < fe.getItems().length(); j++) {
                    // Only items marked for repeat are trained again, so only they are counted.
                    if (fe.isRepeat(j)) {
                        TrainerItem trainerItem = fe.getItem(j);
                        if (trainerItem != null)
                            fList.add(trainerItem);
                    }
                }

                TrainerScores.reset(fList, fList.size());
                totalProgressSteps = fList.size(); // in purge mode each item is one progress step

            }
            // One screen per error object, which matches prepareSession building one screen per
            // purgeIndex.
            totalPages = errors.length();

        } else {
            if (completed) {
                ErrorReporter.setValue("CurrentTrainerMode", "DemoTutorial");
                demoId = getIntent().getLongExtra("com.cydelix.mobile.android.DEMO_ID", 0L);
                demoType = getIntent().getStringExtra("com.cydelix.mobile.android.DEMO_TYPE");

                // Demo sessions load their pages by demo ID and never set tutorial, so saving,
                // restoring and deleting saves are all skipped for them.
                tutorialPages = ContentDatabase.loadTutorialPages(demoId);
                new StringBuilder("demo pages found: ").append(tutorialPages);
            } else {
                ErrorReporter.setValue("CurrentTrainerMode", "Tutorial");
                tutorial = (Tutorial)getIntent().getParcelableExtra("com.cydelix.mobile.android.TUTORIAL");

                tutorialPages = tutorial.getTutorialPages();

                // update lastActive
                Course lastActiveCourse = ContentDatabase.findCourseByIds(tutorial.getCourseId().longValue(), tutorial.getLanguageId().longValue());
                // Marks this tutorial as last active in its course, which is found from the course
                // and language IDs of the tutorial.
                TutorialManager.getInstance().setLastActive(tutorial, lastActiveCourse);

                // Only tutorials enable letter collection; demos keep it false.
                if (LanguageManager.getLearningLanguage().getLocaleCode().equals("ru")) {
                    lookForRussianLetters = true;
                }

                ErrorReporter.setValue("LastCourseId", String.valueOf(lastActiveCourse.getId().intValue()));
                ErrorReporter.setValue("LastTutorialId", String.valueOf(tutorial.getId().intValue()));
            }

            // Flattens every item of every group on every page, in page order, into the list that
            // TrainerScores is reset with.
            List<TrainerItem> trainerItems = new ArrayList<TrainerItem>();

            Iterator pageIter = tutorialPages.iterator();
            while (pageIter.hasNext()) {
                Lesson page = (Lesson)pageIter.next();
                Iterator groupIter = page.getItems().iterator();
                while (groupIter.hasNext()) {
                    TutorialPageGroup grp = (TutorialPageGroup)groupIter.next();
                    Iterator pageIter2 = grp.getPages().iterator();

                    while (pageIter2.hasNext()) {
                        TrainerItemToGroup pg = (TrainerItemToGroup)pageIter2.next();
                        trainerItems.add(pg.getTrainerItem());
                    }
                }
            }

            // Done before computeProgressTotals, which is where this session's letters are
            // learned.
            RussianAlphabet.getInstance(getApplicationContext()).clearTemporaryLetters();

            // Must run before the reset, because the reset takes totalProgressSteps as its step
            // count.
            computeProgressTotals();
            TrainerScores.reset(trainerItems, totalProgressSteps);
        }

        // load data from previous session
        if (loadSaved && !resumed && !completed) {
            // Restores a saved tutorial position; review and demo sessions never load one.
            try {
                JSONObject data = LessonSaveStore.getLesson(tutorial.getId());
                new StringBuilder("data returned:").append(data);
                if (data != null) {
                    savedPage = data.getInt("currentPage");
                    savedGroup = data.getInt("currentGroup");
                    if (data.has("currentTrainerMode")) {
                        previousTrainerMode = data.getString("currentTrainerMode");
                    } else {
                        previousTrainerMode = null;
                    }

                    // The saved cursors are the state from before the saved screen was built, so
                    // the first prepareSession call rebuilds that screen. For example, a save with
                    // page 2 and group -1 makes prepareSession advance to page 3 again.
                    currentPage = savedPage;
                    currentGroup = savedGroup;
                    trainerMode = previousTrainerMode;

                    try {
                        int data_progress = data.getInt("progress");
                        // The maximum is set before the progress, so a saved value up to
                        // totalProgressSteps is kept; the maximum is set again after the layout is
                        // bound.
                        progressBar.setMax(totalProgressSteps);
                        progressBar.setProgress(data_progress);

                        // Minus one because building the restored screen adds one again, for
                        // example a saved 5 becomes 4 and then 5 once the screen exists.
                        currentTrainerIndex = data.getInt("currentNrOfTrainer") - 1;
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                    new StringBuilder("data parsed: currentSavePage: ").append(savedPage).append(" numTrainer: ").append(currentTrainerIndex);

                    // A save without trainerScores throws here and goes to the catch below, after
                    // the cursors have already been restored.
                    TrainerScores.loadFromJson(data.getJSONArray("trainerScores"));
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
                // Clears the saved cursors so a later save stores -1 for both.
                savedGroup = savedPage = -1;
            }
        }

        //
        // Layout
        //

        trainerFlipper = (ViewFlipper)container.findViewById(R.id.trainer_flipper);

        // Review progress has one step per due item, and the count view is hidden because no page
        // total is computed for reviews.
        if (resumed) {
            progressBar.setMax(reviewItems.size());
            findViewById(R.id.trainer_count).setVisibility(View.INVISIBLE);
        } else {
            // Purge and tutorial sessions show totalPages, which is the number of error objects in
            // purge mode.
            progressBar.setMax(totalProgressSteps);

            TextView view = (TextView)container.findViewById(R.id.trainer_count_total);
            view.setText(Integer.toString(totalPages));
        }

        // Read before prepareSession, which picks tablet or phone variants from it.
        isTablet = OrientationHelper.isTabletLayout(this);

        // show next page
        prepareSession();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @TargetApi(11)
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Registers the shared receiver for file-scheme media eject, unmount and shared broadcasts;
     * onPause unregisters it, so the registration lasts while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter storageStateFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        storageStateFilter.addDataScheme("file");
        registerReceiver(ExternalStorageRemovedReceiver.getInstance(), storageStateFilter);

        storageStateFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        storageStateFilter.addDataScheme("file");
        registerReceiver(ExternalStorageRemovedReceiver.getInstance(), storageStateFilter);

        storageStateFilter = new IntentFilter(Intent.ACTION_MEDIA_SHARED);
        storageStateFilter.addDataScheme("file");
        registerReceiver(ExternalStorageRemovedReceiver.getInstance(), storageStateFilter);
    }

    /**
     * Saves or deletes the tutorial save, then unregisters the storage receiver that onResume
     * registered.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Only plain tutorial sessions that have not reached the end page touch the save store.
        if (shouldSaveProgress) {
            if (!resumed && !completed && !isPurgeMode) {
                if (currentTrainerIndex <= 1) { // at most one trainer was shown, delete the save
                    LessonSaveStore.deleteLesson(tutorial.getId());
                } else {
                    // Two or more screens reached, so the position is worth keeping.
                    JSONObject data = buildSavedState();
                    LessonSaveStore.saveLesson(tutorial.getId(), data);
                }
            }
        }

        unregisterReceiver(ExternalStorageRemovedReceiver.getInstance());
    }

    /**
     * Builds or reveals the next screen for the current session type. Review and purge sessions
     * handle one step and return. Tutorial and demo sessions loop until a page yields a screen or
     * the pages run out, moving through pages and groups with currentPage, currentGroup and
     * trainerMode.
     */
    @Override
    protected final void prepareSession() {
        boolean nextTrainerFound = false;

        // Each continue in this do-while jumps to the condition, so the loop repeats while
        // nextTrainerFound is false and stops once a screen is built or the end page is opened.
        do {
            // Restarted for each screen attempt, so only steps earned on the newest screen are
            // subtracted when saving.
            progressOffset = 0;

            if (resumed) {
                // Flashcards put the whole review list into one screen, so the second call always
                // ends the session.
                if (isFlashcards) {
                    if (isFirstPage) {
                        ErrorReporter.setValue("LastPageIndex", String.valueOf(currentPage));
                        trainerFlipper.addView(new FlashcardTrainer(this, reviewItems));
                        renderPrompt();
                        isFirstPage = false;
                    } else {
                        openLessonEnd();
                    }
                } else {
                    // Review sessions advance one item per call with no groups; after the last
                    // item the end page opens.
                    savedPage = currentPage;

                    if (++currentPage < reviewItems.size()) {
                        ErrorReporter.setValue("LastPageIndex", String.valueOf(currentPage));
                        TrainerItem trainerItem = (TrainerItem)reviewItems.get(currentPage);

                        // Items whose getAddToRefresh value is 3, or that are fill-in-blanks only,
                        // get the word-order screen; all others get the cube screen.
                        if (trainerItem.getAddToRefresh().intValue() == 3 || trainerItem.isFillInBlanksOnly()) {
                            trainerFlipper.addView(new WordOrderTrainerView(this, trainerItem));
                        } else {
                            trainerFlipper.addView(new CubeTrainerView(this, trainerItem));
                        }

                        // on first run, show the first page without animation
                        if (isFirstPage)
                            renderPrompt();
                        else
                            trainerFlipper.showNext();

                        isFirstPage = false;
                    } else {
                        openLessonEnd();
                    }
                }
                return;
            } else if (isPurgeMode) {
                // purgeIndex names the next error object to show; once it reaches errors.length()
                // the end page opens.
                if (errors.length() > purgeIndex) {

                    JSONObject errorObject = null;
                    try {
                        errorObject = errors.getJSONObject(purgeIndex);
                    } catch (JSONException e) {
                        ErrorReporter.report(e);
                        errorObject = new JSONObject();  // fall back to an empty object
                    }
                    TrainerJson fe = new TrainerJson(errorObject);
                    // Picks the screen from the trainer type stored in the error object; an
                    // unmatched type adds no screen, but purgeIndex still advances and the count
                    // still rises.
                    final String trainerType = fe.getTrainerType();
                    if (trainerType.equals("cube")) {
                        trainerFlipper.addView(new CubeTrainerView(this, errorObject));

                    } else if (trainerType.equals("memory")) {
                        trainerFlipper.addView(new MemoryTrainer(this, errorObject));

                    } else if (trainerType.equals("dialog")) {
                        trainerFlipper.addView(new DialogTrainerView(this, errorObject));

                    } else if (trainerType.equals("card")) {
                        trainerFlipper.addView(new CardTrainer(this, errorObject));

                    } else if (trainerType.equals("wordorder")) {
                        trainerFlipper.addView(new WordOrderTrainerView(this, errorObject));

                    } else if (trainerType.equals("dictate")) {
                        trainerFlipper.addView(new DictateTrainer(this, errorObject));

                    } else if (trainerType.equals("groupsort")) {
                        if (isTablet) {
                            trainerFlipper.addView(new GroupSortTrainerView(this, errorObject));
                        } else {
                            trainerFlipper.addView(new GroupSortTrainer(this, errorObject));
                        }
                    } else if (trainerType.equals("matching")) {
                        if (isTablet) {
                            trainerFlipper.addView(new MatchingTrainer(this, errorObject));
                        } else {
                            trainerFlipper.addView(new PhoneMatchingTrainer(this, errorObject));
                        }

                    } else if (trainerType.equals("textdictate")) {
                        trainerFlipper.addView(new TextDictateTrainer(this, errorObject));

                    } else if (trainerType.equals("conjugation")) {
                        trainerFlipper.addView(new ConjugationTrainer(this, errorObject));

                    } else if (trainerType.equals("singlephrasetranslation")) {
                        trainerFlipper.addView(new SinglePhraseTranslationTrainer(this, errorObject));

                    } else if (trainerType.equals("sentencegap")) {
                        trainerFlipper.addView(new SentenceGapTrainer(this, errorObject));
                    }

                    // The first purge screen is revealed through renderPrompt below, so showNext
                    // is used only from the second one on.
                    if (purgeIndex > 0) {
                        trainerFlipper.showNext();
                    }

                    // Incremented before the count is set, so the count shows a 1-based position,
                    // for example 1 for the first error object.
                    purgeIndex++;
                    setCountText(purgeIndex);
                } else {
                    openLessonEnd();
                }

                // on first run, show the first page without animation
                if (isFirstPage)
                    renderPrompt();

                isFirstPage = false;
                return;
            } else {
                new StringBuilder("currentPage=").append(currentPage).append(",currentGroup=").append(currentGroup)
                        .append(",tutorialPagesSize=").append(tutorialPages.size()).append(",currentNrOfTrainer=").append(currentTrainerIndex)
                        .append(",childCount=").append(trainerFlipper.getChildCount()).append(",totalNrOfPages=").append(totalPages);

                // If the flipper already holds more screens than have been counted, the next
                // existing one is shown and counted instead of building a new screen.
                if (currentTrainerIndex < trainerFlipper.getChildCount()) {
                    currentTrainerIndex++;
                    ErrorReporter.setValue("LastPageIndex", String.valueOf(currentTrainerIndex));
                    new StringBuilder("Set Last Page Index: ").append(currentTrainerIndex);
                    trainerFlipper.showNext();
                    return;
                }

                // The state before this screen is built is what a save stores and a restore
                // rebuilds the screen from.
                savedPage = currentPage;
                savedGroup = currentGroup;
                previousTrainerMode = trainerMode;

                // A group of -1 means the current page is finished, or nothing has started yet, so
                // the cursor moves to the next page; pages that use groups leave it at 0 or above
                // until they finish.
                if (currentGroup == -1) {
                    savedGroup = -1;
                    savedPage = currentPage;

                    currentPage++;
                    ErrorReporter.setValue("LastPageIndex", String.valueOf(currentPage));
                    new StringBuilder("Set Last Page Index: ").append(currentPage);
                }

                // Guards against a negative page, for example one restored from a save, so the
                // walk starts at page 0.
                if (currentPage < 0) {
                    savedPage = currentPage;
                    currentPage = 0;
                    ErrorReporter.setValue("LastPageIndex", String.valueOf(currentPage));
                    new StringBuilder("Set Last Page Index: ").append(currentPage);
                }

                // Past the last page: the session ends, a demo is tracked, and any tutorial save
                // is deleted so the next start begins fresh.
                if (currentPage >= tutorialPages.size()) {
                    nextTrainerFound = true;

                    if (completed) {

                        // Get demo name
                        String demoName = demoId == 100 ? "beginner" : "advanced";

                        // --------------------------
                        // Track "Demo Completed"
                        HashMap<String, String> additionalParams = new HashMap<String, String>();
                        // Demo ID 100 is tracked as "beginner"; any other demo ID is tracked as
                        // "advanced".
                        additionalParams.put("type", demoName);
                        AnalyticsTracker.trackPageView("Demo Completed", demoName, additionalParams);
                        // --------------------------
                    }

                    if (tutorial != null) {
                        LessonSaveStore.deleteLesson(tutorial.getId());
                    }

                    openLessonEnd();
                    // nextTrainerFound is true here, so this continue ends the loop; setCountText
                    // still runs after it.
                    continue;
                }

                Lesson page = (Lesson)tutorialPages.get(currentPage);
                new StringBuilder("trainertype:").append(page.getExerciseType());

                // Counter pages build nothing; currentGroup stays -1, so the next pass moves to
                // the following page.
                if (page.getExerciseType().compareTo("counter") == 0) {
                    nextTrainerFound = false;
                    continue;
                } else if (page.getExerciseType().compareTo("vocabulary") == 0) {
                    nextTrainerFound = true;

                    // A new group starts when the modes are used up or the page has just been
                    // entered; while trainerMode still holds modes, the same group is shown again
                    // in its next mode.
                    if (trainerMode == null || trainerMode.length() == 0 || currentGroup == -1) {
                        savedGroup = currentGroup;
                        currentGroup++;
                    }

                    // All groups are done, so the page is left by resetting the group to -1 and
                    // looping again.
                    if (currentGroup >= page.getItems().size()) {
                        savedGroup = currentGroup;
                        currentGroup = -1;
                        nextTrainerFound = false;
                        continue;
                    }
                    TutorialPageGroup group = (TutorialPageGroup)page.getItems().get(currentGroup);

                    // Refills the mode list for a new group from the page's display mode, or from
                    // "SpeakClickWrite" when it has none.
                    if (trainerMode == null || trainerMode.length() == 0) {
                        if (page.getDisplayMode() == null || page.getDisplayMode().isEmpty()) {
                            trainerMode = "SpeakClickWrite";
                        } else {
                            trainerMode = page.getDisplayMode();
                        }
                    }

                    // Modes are taken in a fixed order, speak or show, then click or memory, then
                    // write, and each keyword is removed once shown. Example: "ShowClickWrite"
                    // becomes "ClickWrite", then "Write", then "", and the empty string starts the
                    // next group.
                    if (trainerMode.contains("Speak") || trainerMode.contains("Show")) {
                        trainerFlipper.addView(new CubeSpeakTrainer(this, group, page.getLocalizedName()));

                        trainerMode = trainerMode.replace("Speak", "");
                        trainerMode = trainerMode.replace("Show", "");
                    } else if (trainerMode.contains("Click") || trainerMode.contains("Memory")) {
                        trainerFlipper.addView(new MemoryTrainer(this, group));

                        trainerMode = trainerMode.replace("Click", "");
                        trainerMode = trainerMode.replace("Memory", "");
                    } else if (trainerMode.contains("Write")) {
                        trainerFlipper.addView(new CubeTrainerView(this, group));

                        trainerMode = trainerMode.replace("Write", "");
                    }
				} else if (page.getExerciseType().compareTo("dialog") == 0) {					
					nextTrainerFound = true;
				    trainerFlipper.addView(new DialogTrainerView(this, page));
				} else if (page.getExerciseType().compareTo("card") == 0) {					
					nextTrainerFound = true;
					trainerFlipper.addView(new CardTrainer(this, page));
				} else if (page.getExerciseType().compareTo("conjugation") == 0) {
					nextTrainerFound = true;
					// The group works as a step counter: each call shows the next conjugation
					// group, and the group after the last one gets the matching screen.
					savedGroup = currentGroup;
					currentGroup++;
					if (currentGroup < page.getItems().size()) {
						TutorialPageGroup group = (TutorialPageGroup)page.getItems().get(currentGroup);
						// The last argument is true only for the final group, for example group 2
						// of 3 groups.
						trainerFlipper.addView(new ConjugationTrainer(this, group, page.getLocalizedName(), page.getModeName(), currentGroup == (page.getItems().size() - 1)));
					}
					else {
					    // After the matching screen the group goes back to -1, so the next call
					    // moves to the next page.
					    if (isTablet) {
					        trainerFlipper.addView(new MatchingTrainer(this, page));
					    } else {
					        trainerFlipper.addView(new PhoneMatchingTrainer(this, page));
					    }
					    
					    savedGroup = currentGroup;
					    currentGroup = -1;
					}						
				} else if (page.getExerciseType().compareTo("cube") == 0) {
                    nextTrainerFound = true;
				    trainerFlipper.addView(new CubeTrainerView(this, page, false));
				} else if (page.getExerciseType().compareTo("memory") == 0) {
					nextTrainerFound = true;
					trainerFlipper.addView(new MemoryTrainer(this, page));
				} else if (page.getExerciseType().compareTo("wordorder") == 0) {
					nextTrainerFound = true;
					trainerFlipper.addView(new WordOrderTrainerView(this, page));
				} else if (page.getExerciseType().compareTo("dictate") == 0) {
					nextTrainerFound = true;
					trainerFlipper.addView(new DictateTrainer(this, page));
				} else if (page.getExerciseType().compareTo("groupsort") == 0) {
					nextTrainerFound = true;
					if (isTablet) {
                        trainerFlipper.addView(new GroupSortTrainerView(this, page));
                    } else {
                        trainerFlipper.addView(new GroupSortTrainer(this, page));
                    }
				} else if (page.getExerciseType().compareTo("sortlist") == 0) {
				    nextTrainerFound = true;
				    if (isTablet) {
                        trainerFlipper.addView(new SortListTrainer(this, page));
                    } else {
                        trainerFlipper.addView(new SortListPhoneTrainer(this, page));
                    }
				} else if (page.getExerciseType().compareTo("comprehension") == 0) {
					nextTrainerFound = true;
					
					// Only AudioDialog and Text comprehension pages build a screen; any other
					// display mode skips the page.
					if (page.getDisplayMode().compareTo("AudioDialog") == 0) {
						trainerFlipper.addView(new ComprehensionTrainer(this, page));
					} else if (page.getDisplayMode().compareTo("Text") == 0) {
						trainerFlipper.addView(new ComprehensionTextTrainer(this, page));
					} else {
						nextTrainerFound = false;
						continue;
					}
                } else if (page.getExerciseType().compareTo("cubespeak") == 0) {
                    nextTrainerFound = true;

                    trainerFlipper.addView(new CubeSpeakTrainer(this, page));
				} else if (page.getExerciseType().compareTo("singlephrasetranslation") == 0) {
					nextTrainerFound = true;
					trainerFlipper.addView(new SinglePhraseTranslationTrainer(this, page));
				} else if (page.getExerciseType().compareTo("matching") == 0) {
				    nextTrainerFound = true;
				    if (isTablet) {
				        trainerFlipper.addView(new MatchingTrainer(this, page));
                    } else {
                        trainerFlipper.addView(new PhoneMatchingTrainer(this, page));
                    }
                    
				} else if (page.getExerciseType().compareTo("textdictate") == 0) {
					nextTrainerFound = true;
					trainerFlipper.addView(new TextDictateTrainer(this, page));
				} else if (page.getExerciseType().compareTo("vocabulary2") == 0) {
					nextTrainerFound = true;
					
					savedGroup = currentGroup;
					currentGroup++;
					// currentGroup counts the steps of the page: 0 is speak, 1 is memory, 2 is
					// cube, 3 is the sentence gap and 4 leaves the page.
					switch (currentGroup) {
					case 0:
						trainerFlipper.addView(new CubeSpeakTrainer(this, page));
						break;
					case 1:
						trainerFlipper.addView(new MemoryTrainer(this, page));
						break;
					case 2:
						trainerFlipper.addView(new CubeTrainerView(this, page, true));
						break;
					case 3:
						// Reads the entry that computeProgressTotals stored for this page, so a
						// page with no gap items skips straight to the next page.
						if (((Integer)trainerScores.get(currentPage)).intValue() > 0) {
							trainerFlipper.addView(new SentenceGapTrainer(this, page));	
						} else {
							savedGroup = currentGroup;
							currentGroup = -1;
							nextTrainerFound = false;
							continue;
						}
						break;
					// Past the last step, the group goes back to -1 and the loop advances to the
					// next page.
					default:
						savedGroup = currentGroup;
						currentGroup = -1;
						nextTrainerFound = false;
						continue;					
					}
					
					
				} else if (page.getExerciseType().compareTo("playback") == 0) {
					nextTrainerFound = true;
					
					trainerFlipper.addView(new PlaybackTrainer(this, page));					
				} else if (page.getExerciseType().compareTo("writingexercise") == 0) {
					nextTrainerFound = true;
					
					trainerFlipper.addView(new WritingTrainerView(this, page));					
				} else { //continue loop until a supported trainer is found
					// Unknown exercise types are skipped like counter pages, with nextTrainerFound
					// still false.
					continue; 
				}

				// on first run, show the first page without animation
                if (isFirstPage) {
                    // The first screen is not animated in; its class name is recorded as the
                    // current view.
                    renderPrompt();
                    AppUtils.setCurrentView(trainerFlipper.getCurrentView().getClass().getSimpleName());
                    String currentClassName = trainerFlipper.getCurrentView().getClass().getSimpleName();
                }
                else
                    trainerFlipper.showNext();

				isFirstPage = false;
				// Counted only after a screen has actually been built in this branch.
				currentTrainerIndex++;
			}
		} while (!nextTrainerFound);

        // Runs for every non-returning branch, including the session end.
        setCountText(currentTrainerIndex);
	}

    /**
     * Counts each progress step earned on the current screen so a save can subtract it.
     */
    @Override
    public final void advanceProgress() {
        super.advanceProgress();
        progressOffset++;
    }

    /**
     * Builds the JSON that onCreate reads back: the adjusted progress, the cursors from before the
     * current screen, the optional previous mode, the screen count and the scores. If a put
     * throws, the error is reported and the object is returned with only the fields already
     * written.
     */
    private JSONObject buildSavedState() {
        new StringBuilder("saving from currentPage: ").append(currentPage).append(" currentGroup: ").append(currentGroup)
                .append(" trainerMode: ").append(trainerMode);

        JSONObject data = null;
        try {
            data = new JSONObject();
            // Example: bar progress 20 with 3 steps earned on the current screen saves 17, which
            // is the value before that screen is rebuilt on restore.
            data.put("progress", progressBar.getProgress() - progressOffset);
            data.put("currentPage", savedPage);
            data.put("currentGroup", savedGroup);
            if (previousTrainerMode != null) data.put("currentTrainerMode", previousTrainerMode);
            data.put("currentNrOfTrainer", currentTrainerIndex);
            data.put("trainerScores", TrainerScores.toJson());
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        return data;
    }

    /**
     * Opens the lesson end page with the session type, the tutorial, demo type, difficulty and
     * results, then closes this activity without animation.
     */
    private void openLessonEnd() {

        // Do not save progress when finishing the tutorial
        shouldSaveProgress = false;

        String type;
        // Demo and purge-demo sessions report "demo", review and purge-review sessions report
        // "review", and a plain tutorial reports an empty type.
        if (completed) {
            type = "demo";

        } else if (isPurgeDemoMode) {
            type = "demo";

        } else if (resumed) {
            type = "review";

        } else if (isPurgeReviewMode) {
            type = "review";

        } else {
            type = "";
        }

        // FLAG_ACTIVITY_FORWARD_RESULT hands the result target of this activity to the end page,
        // so the end page returns its result to whatever started this trainer.
        startActivity(new Intent(this, LessonEndPageActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                .putExtra("com.cydelix.mobile.android.TUTORIAL", tutorial)
                .putExtra("com.cydelix.mobile.android.SESSION_TYPE", type)
                .putExtra("com.cydelix.mobile.android.DEMO_TYPE", demoType)
                .putExtra("com.cydelix.mobile.android.LOOK_FOR_RUSSIAN_LETTERS", lookForRussianLetters)
                .putExtra("com.cydelix.mobile.android.DIFFICULTY", difficulty)
                .putExtra("com.cydelix.mobile.android.PURGE_ERROR_JSON", results.toString()));
        // Called after startActivity so the end page replaces the trainer on the back stack.
        finish();
    }
}
