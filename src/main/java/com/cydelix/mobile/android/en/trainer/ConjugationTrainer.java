/*
 * Runs a two-pass conjugation drill over a page group's items, each split into a prompt and a
 * solution. The first pass starts once, when the view is attached: ConjugationRowRunnable reveals
 * and plays one row at a time, and each audio completion, or the 10-second timeout, shows the next
 * row. After the last row, a continue button appears in the activity's input view. Clicking it
 * starts the second pass, which hides the solutions and gives each row a fill-in layout. Each
 * answer records a score, plays feedback and then the row's audio, and that audio's completion
 * focuses the next fill-in. The runnables share the index, lists, timer and timeout through
 * package-private fields.
 */
package com.cydelix.mobile.android.en.trainer;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.util.SoundPlayer;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.AnswerListener;
import com.cydelix.mobile.android.en.views.FillinTextLayout;
import com.cydelix.mobile.android.en.views.StyledTextView;
import com.cydelix.mobile.android.en.views.TextLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public final class ConjugationTrainer extends TrainerBaseView
        implements android.media.MediaPlayer.OnCompletionListener, android.view.View.OnClickListener, AnswerListener
{

    /**
     * Sound ids, one per table row in row order; index-aligned with solutionViews and, in the
     * second pass, with fillinLayouts.
     */
    List solutionIds;
    List solutionViews;
    /**
     * Row being played: ConjugationRowRunnable bumps it in the first pass and
     * ConjugationPlaybackRunnable in the second, and onClick resets it to 0.
     */
    int currentIndex;
    Timer timer;
    ScrollView scrollView;
    /**
     * Pending 10-second fallback for the row now playing; onCompletion cancels it.
     */
    ConjugationTimeoutTask timeoutTask;
    private ViewGroup tableLayout;
    private TrainerJson conjugationData;
    private List items;
    /**
     * True until the first attach, so the first pass starts only once.
     */
    private boolean pendingStart;
    private List fillinLayouts;
    private boolean puzzleHelper;
    /**
     * When true, finishing clears the content instead of scheduling a refresh; the JSON
     * constructor always sets it to true.
     */
    private boolean restored;
    /**
     * Selects which branch onCompletion takes; onClick sets it to false.
     */
    private boolean firstPass;
    /**
     * Set once any answer reports mistakes; it decides whether purge errors are saved at the end.
     */
    private boolean hadMistake;


    public ConjugationTrainer(CydelixTrainerActivitySuper activity, TutorialPageGroup tutorialpagegroup, String s, String s1, boolean flag)
    {
        super(activity);
        items = new ArrayList();
        solutionIds = new ArrayList();
        pendingStart = true;
        fillinLayouts = new ArrayList();
        solutionViews = new ArrayList();
        puzzleHelper = false;
        restored = false;
        firstPass = true;
        hadMistake = false;
        restored = flag;
        boolean flag1;
        // The interaction mode must equal "PuzzleHelper" exactly here, while the JSON constructor
        // ignores case; this mode turns fill-in hints on.
        if (s1.compareTo("PuzzleHelper") == 0)
            flag1 = true;
        else
            flag1 = false;
        puzzleHelper = flag1;
        createConjugationData(s, s1);
        TrainerItem traineritem;
        // Every item is recorded in conjugationData, which getPurgeJson returns, including items
        // that get no row.
        for (Iterator iterator = tutorialpagegroup.getPages().iterator(); iterator.hasNext(); conjugationData.addItem(traineritem, true, 0))
        {
            traineritem = ((TrainerItemToGroup) iterator.next()).getTrainerItem();
            items.add(traineritem);
        }

        buildTable(s);
    }

    /**
     * Rebuilds the trainer from saved JSON, reading the title, mode and items from it.
     */
    public ConjugationTrainer(CydelixTrainerActivitySuper activity, JSONObject jsonobject)
    {
        super(activity);
        items = new ArrayList();
        solutionIds = new ArrayList();
        pendingStart = true;
        fillinLayouts = new ArrayList();
        solutionViews = new ArrayList();
        puzzleHelper = false;
        restored = false;
        firstPass = true;
        hadMistake = false;
        TrainerJson trainerjson = new TrainerJson(jsonobject);
        restored = true;
        String s = trainerjson.getInteractionMode();
        puzzleHelper = s.equalsIgnoreCase("PuzzleHelper");
        String s1 = trainerjson.getTitle();
        createConjugationData(s1, s);
        int i = 0;
        do
        {
            if (i >= trainerjson.getItems().length())
                break;
            TrainerItem traineritem = trainerjson.getItem(i);
            items.add(traineritem);
            conjugationData.addItem(traineritem, true, 0);
            i++;
        } while (true);
        buildTable(s1);
    }

    /**
     * Builds one row for each item with non-empty learning text and records that row's sound id.
     * The text before the first underscore, or before the first space when there is no underscore,
     * is the prompt, and the rest is the solution: "I_am here" gives the prompt "I" and the
     * solution "am here".
     */
    private void buildTable(String s)
    {
        inflate(activity, R.layout.conjugation_trainer, this);
        if (s == null || s.length() == 0)
            s = getResources().getString(R.string.trainer_page_title_default_conjugation);
        setPageTitle(s);
        tableLayout = (ViewGroup) findViewById(R.id.conjugation_trainer_table);
        scrollView = getScrollView();
        getAudioController().setCompletionListener(this);
        TrainerItem traineritem;
        View view;
        String s1;
        StyledTextView styledtextview;
        StyledTextView styledtextview1;
        int i;
        for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            traineritem = (TrainerItem) iterator.next();
            s1 = traineritem.getLearningText();
            if (s1.length() <= 0)
                continue;
            inflate(activity, R.layout.conjugation_trainer_row, tableLayout);
            // The new row was appended to tableLayout, so it is the last child.
            view = tableLayout.getChildAt(-1 + tableLayout.getChildCount());
            styledtextview = (StyledTextView) view.findViewById(R.id.conjugation_trainer_row_text);
            styledtextview1 = (StyledTextView) view.findViewById(R.id.conjugation_trainer_row_solution);
            solutionViews.add(styledtextview1);
            if (s1.contains("_"))
                i = s1.indexOf("_");
            else
                i = s1.indexOf(" ");
            // With no separator, the whole text is the prompt and the solution stays empty, but
            // the row still gets a sound id.
            if (i < 0)
            {
                styledtextview.setText(traineritem.getLearningText());
            } else
            {
                styledtextview.setText(s1.substring(0, i));
                styledtextview1.setText((new PopupTextParser(s1.substring(i + 1, s1.length()))).getDisplayText());
            }
            solutionIds.add(traineritem.getSoundId());
        }

        // Hides the divider under the last row.
        if (tableLayout.getChildCount() > 0)
            tableLayout.getChildAt(-1 + tableLayout.getChildCount()).findViewById(R.id.conjugation_trainer_row_horizontalDivider).setVisibility(View.GONE);
        timer = new Timer();
    }

    @Override
    protected final void prepareLayout()
    {
    }

    @Override
    public final void onAnswer(int i)
    {
        // i is the answer's mistake count; the fill-in's tag holds the item id that onClick set.
        TrainerScores.recordScore(Long.valueOf(((Long) ((TextLayout) fillinLayouts.get(currentIndex)).getTag()).longValue()), i);
        hadMistake = hadMistake | i > 0;
        activity.advanceProgress();
        getSoundPool().load(activity, i == 0 ? R.raw.cydelix_correct : R.raw.cydelix_wrong, 1);
        // After 500 ms the row's audio plays and currentIndex advances; that audio's completion
        // drives onCompletion.
        postDelayed(new ConjugationPlaybackRunnable(this), 500L);
    }

    @Override
    public final void onWrongAnswer()
    {
    }

    private void showNextRow()
    {
        // If rows remain, the next one is shown; otherwise the continue button that starts the
        // second pass is offered.
        if (currentIndex < solutionIds.size())
        {
            post(new ConjugationRowRunnable(this));
        } else
        {
            View view = inflate(activity, R.layout.conjugation_trainer_continue, activity.getInputView());
            view.findViewById(R.id.conjugation_trainer_next).setOnClickListener(this);
        }
    }

    @Override
    protected final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (pendingStart)
        {
            pendingStart = false;
            showNextRow();
        }
    }

    @Override
    public final void onClick(View view)
    {
        // Starts the second pass: removes the continue button, rewinds to the first row and stops
        // any sound that is playing.
        activity.getInputView().removeAllViews();
        currentIndex = 0;
        firstPass = false;
        getAudioController();
        SoundPlayer.stop();
        View view1;
        for (Iterator iterator = solutionViews.iterator(); iterator.hasNext(); view1.setVisibility(View.GONE))
            view1 = (View) iterator.next();

        // With no items, the timer is cancelled and the content cleared; the loop and the focus
        // call below then do nothing.
        if (items.size() == 0)
        {
            timer.cancel();
            clearContent();
        }
        int i = 0;
        Iterator iterator1 = items.iterator();
        do
        {
            if (!iterator1.hasNext())
                break;
            TrainerItem traineritem = (TrainerItem) iterator1.next();
            String s = traineritem.getLearningText();
            if (traineritem.getLearningText().length() > 0)
            {
                ViewGroup viewgroup = tableLayout;
                int j = i + 1;
                // i counts rows, which exist only for items with non-empty learning text, so row i
                // belongs to this item.
                FillinTextLayout filliontextlayout = (FillinTextLayout) viewgroup.getChildAt(i).findViewById(R.id.conjugation_trainer_row_fillin);
                filliontextlayout.setHintsEnabled(puzzleHelper);
                filliontextlayout.setVisibility(View.VISIBLE);
                filliontextlayout.attachTo(getContentContainer());
                int k;
                if (s.contains("_"))
                    k = s.indexOf("_");
                else
                    k = s.indexOf(" ");
                // Without a separator, no text is bound to the fill-in.
                if (k >= 0)
                    filliontextlayout.bind(new PopupTextParser(s.substring(k + 1, s.length())));
                // onAnswer reads this item id back to record the score.
                filliontextlayout.setTag(traineritem.getId());
                filliontextlayout.setListener(this);
                fillinLayouts.add(filliontextlayout);
                i = j;
            }
        } while (true);
        focusCurrentLayout();
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer)
    {
        // Cancels the fallback so that a row which finished normally does not advance twice.
        if (timeoutTask != null)
            timeoutTask.cancel();
        if (firstPass)
        {
            showNextRow();
        } else
        {
            // Equality means the last row's audio has played, because the playback runnable
            // increments currentIndex before it calls play.
            if (currentIndex == fillinLayouts.size())
            {
                if (hadMistake)
                    savePurgeErrors();
                timer.cancel();
                if (restored)
                {
                    clearContent();
                    return;
                } else
                {
                    scheduleRefresh();
                    return;
                }
            }
            focusCurrentLayout();
        }
    }

    private void focusCurrentLayout()
    {
        // The bounds check keeps an empty table or a finished pass from indexing past the end of
        // the list.
        if (fillinLayouts.size() > 0 && currentIndex < fillinLayouts.size())
        {
            ((TextLayout) fillinLayouts.get(currentIndex)).reset();
            scrollToView((View) fillinLayouts.get(currentIndex));
        }
    }

    void scrollToView(View view)
    {
        // Deferred through post, so the positions are measured after the current UI work.
        post(new ScrollToRowRunnable(this, view));
    }

    private void createConjugationData(String s, String s1)
    {
        conjugationData = new TrainerJson("conjugation", s, s1, null);
    }

    @Override
    protected final JSONObject getPurgeJson()
    {
        if (conjugationData == null)
            return new JSONObject();
        else
            return conjugationData.getJson();
    }

}
