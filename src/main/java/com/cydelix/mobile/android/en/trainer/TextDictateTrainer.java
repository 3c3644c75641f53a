/*
 * Runs a dictation exercise that reveals lesson items one after another in a vertical list inside
 * a scroll view. Both constructors turn their source, a lesson or saved JSON, into item and
 * interactive-flag pairs plus a session record, then setupView builds the layout and shows the
 * first item. showNextItem appends one item: items needing no answer schedule the next after a
 * second, while an answerable item waits for onAnswer, which plays feedback and then opens the
 * info popup, whose dismissal calls refresh, or schedules the next item. When items run out the
 * content is cleared, and the session is saved if any answer had mistakes.
 */
package com.cydelix.mobile.android.en.trainer;

import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TrainerType;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.AnswerListener;
import com.cydelix.mobile.android.en.views.InfoTextPopup;
import com.cydelix.mobile.android.en.views.Refreshable;
import com.cydelix.mobile.android.en.views.StyledTextView;
import com.cydelix.mobile.android.en.views.TextLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class TextDictateTrainer extends TrainerBaseView implements View.OnClickListener, AnswerListener, Refreshable
{
    private InfoTextPopup infoPopup;
    /**
     * Session record built at construction; every item is added unmarked, onAnswer marks items
     * with mistakes for repeat, and getPurgeJson returns its JSON.
     */
    private TrainerJson sessionData;
    private TrainerType mode;
    /**
     * Walks the item and interactive-flag pairs, and showNextItem advances it once per call.
     */
    private Iterator itemIterator;
    private TrainerItem currentItem;
    /**
     * Set once any answer reports mistakes, and decides whether the session is saved at the end.
     */
    private boolean hadMistake;
    /**
     * Info button of the current item, or null if it has no info text; onAnswer uses it to open
     * the popup.
     */
    private ImageView infoButton;
    private LinearLayout contentLayout;
    /**
     * Sound id per shown item, indexed by itemIndex, so a play button's tag finds its own sound.
     */
    private List soundIds;
    /**
     * Index of the last shown item; starting at -1 gives the first item index 0.
     */
    private int itemIndex;
    private int selectedPosition;
    private int verticalPadding;
    private int horizontalPadding;
    /**
     * True when translations are toggled through an icon instead of being shown directly.
     */
    private boolean iconMode;
    ScrollView scrollView;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public TextDictateTrainer(CydelixTrainerActivitySuper activity, Lesson lesson)
    {
        super(activity);
        soundIds = new ArrayList();
        itemIndex = -1;
        selectedPosition = -1;
        hadMistake = false;
        mode = lesson.getMode();
        // Icon mode needs an exact, case-sensitive match on the kind name, and it must be set
        // before createSessionData, which reads it.
        iconMode = lesson.getKindName().compareTo("Icon") == 0;
        String title = lesson.getLocalizedName();
        createSessionData(title, mode.toString());
        List tempList = new ArrayList();
        Iterator iterator = ((TutorialPageGroup)lesson.getItems().get(0)).getPages().iterator();
        do
        {
            if(!iterator.hasNext())
            {
                itemIterator = tempList.iterator();
                setupView(title);

                return;
            }
            TrainerItemToGroup trainerItemToGroup = (TrainerItemToGroup)iterator.next();
            TrainerItem trainerItem = trainerItemToGroup.getTrainerItem();
            // Items from a lesson are always interactive.
            tempList.add(new Pair(trainerItem, Boolean.valueOf(true)));
            sessionData.addItem(trainerItem, false, 0);
        } while(true);
    }

    @SuppressWarnings({ "rawtypes" })
    public TextDictateTrainer(CydelixTrainerActivitySuper activity, JSONObject jsonobject)
    {
        super(activity);
        soundIds = new ArrayList();
        itemIndex = -1;
        selectedPosition = -1;
        hadMistake = false;
        TrainerJson trainerJson = new TrainerJson(jsonobject);
        // The stored interaction mode must name a TrainerType constant, or valueOf throws.
        mode = TrainerType.valueOf(trainerJson.getInteractionMode());
        // Here the icon match ignores case, unlike in the lesson constructor.
        iconMode = trainerJson.getTranslationMode().equalsIgnoreCase("Icon");
        String title = trainerJson.getTitle();
        createSessionData(title, mode.toString());
        List tempList = new ArrayList();
        for(int i = 0; i < trainerJson.getItems().length(); i++)
        {
            TrainerItem trainerItem = trainerJson.getItem(i);
            // Each item's interactive flag comes from its stored repeat flag.
            tempList.add(new Pair(trainerItem, Boolean.valueOf(trainerJson.isRepeat(i))));
            sessionData.addItem(trainerItem, false, 0);
        }

        itemIterator = tempList.iterator();
        setupView(title);
    }

    private void setupView(String s)
    {
        boolean tablet = OrientationHelper.isTabletLayout(activity);
        setPadding(0, 0, 0, 0);
        // Each item row gets 5 dp vertical padding and 15 dp horizontal padding, or 20 dp on
        // tablet layouts.
        verticalPadding = ScreenScale.dpToPx(5F, activity);
        int i;
        if(tablet)
            i = 20;
        else
            i = 15;
        horizontalPadding = ScreenScale.dpToPx(i, activity);
        scrollView = getScrollView();
        contentLayout = new LinearLayout(activity);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(contentLayout);
        // A null or empty title falls back to the default dictate page title.
        if(s == null || s.length() == 0)
            s = getResources().getString(R.string.trainer_page_title_default_text_dictate_dictate_fillin);
        setPageTitle(s);
        infoPopup = (InfoTextPopup)activity.findViewById(R.id.trainer_overlay);
        // Shows the first item; later items follow through scheduled tasks or refresh.
        showNextItem();
    }

    @Override
    protected final void prepareLayout()
    {
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    final void showNextItem()
    {
        // stays true unless the item waits for an answer in a text layout
        boolean scheduleNext = true;
        if(itemIterator.hasNext())
        {
            itemIndex = 1 + itemIndex;
            selectedPosition = itemIndex;
            Pair pair = (Pair)itemIterator.next();
            currentItem = (TrainerItem)pair.first;
            boolean interactive = ((Boolean)pair.second).booleanValue();
            // The sound id is added even for items without learning text, keeping soundIds aligned
            // with itemIndex.
            soundIds.add(currentItem.getSoundId());
            inflate(activity, R.layout.textdictate_trainer_item, contentLayout);
            // Inflating with a parent appends the item to contentLayout, so the newest item is the
            // last child.
            View view = contentLayout.getChildAt(-1 + contentLayout.getChildCount());
            view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // Items without learning text show only the reference text, with no play button and no
            // answer step.
            if(currentItem.getLearningText().length() == 0)
            {
                StyledTextView refText = (StyledTextView)view.findViewById(R.id.textdictate_trainer_item_ref);
                refText.setSegmentText(currentItem.getLocalizedLearningText());
                refText.setVisibility(View.VISIBLE);
                refText.setTextColor(getResources().getColor(R.color.cydelix_fontDarkGrey));
            } else
            {
                ImageView playButton = (ImageView)view.findViewById(R.id.textdictate_trainer_item_play);
                playButton.setTag(Integer.valueOf(itemIndex));
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(this);
                playButton.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
                PopupTextParser popupTextParser = new PopupTextParser(currentItem.getLearningText());
                // Popup-only texts and non-interactive items are shown as plain text; otherwise a
                // choice or fill-in layout, chosen by mode, waits for an answer and stops the
                // automatic advance.
                if(popupTextParser.isPopupOnly() || !interactive)
                {
                    StyledTextView learnText = (StyledTextView)view.findViewById(R.id.textdictate_trainer_item_learn_text);
                    learnText.setSegmentText(currentItem.getLearningText());
                    learnText.setVisibility(View.VISIBLE);
                } else
                {
                    TextLayout textLayout;
                    if(mode == TrainerType.CHOICEBUTTONS)
                        textLayout = (TextLayout)view.findViewById(R.id.textdictate_trainer_item_learn_choice);
                    else
                        textLayout = (TextLayout)view.findViewById(R.id.textdictate_trainer_item_learn_fillin);
                    textLayout.attachTo(getContentContainer());
                    textLayout.bind(popupTextParser);
                    textLayout.setListener(this);
                    textLayout.setVisibility(View.VISIBLE);
                    textLayout.reset();
                    scheduleNext = false;
                }
                StyledTextView refText = (StyledTextView)view.findViewById(R.id.textdictate_trainer_item_ref);
                refText.setSegmentText(currentItem.getLocalizedLearningText());
                // In icon mode the reference text stays hidden until the translation button is
                // tapped.
                if(iconMode)
                {
                    ImageView translationButton = (ImageView)view.findViewById(R.id.textdictate_trainer_item_translation);
                    translationButton.setVisibility(View.VISIBLE);
                    translationButton.setTag(Boolean.valueOf(false));
                    translationButton.setOnClickListener(this);
                    translationButton.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
                } else
                {
                    refText.setTextColor(getResources().getColor(R.color.cydelix_fontDarkGrey));
                    refText.setVisibility(View.VISIBLE);
                }
            }
            // The info button stays invisible until the item is answered.
            if(currentItem.getLocalizedInfoText().length() > 0)
            {
                infoButton = (ImageView)view.findViewById(R.id.textdictate_trainer_item_info);
                infoButton.setTag(currentItem.getLocalizedInfoText());
                infoButton.setOnClickListener(this);
                infoButton.setVisibility(View.INVISIBLE);
                infoButton.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
            } else
            {
                infoButton = null;
            }
            // Schedules the next item in 1000 ms unless the item waits for an answer.
            if(scheduleNext)
                scheduleNextItem();
        } else
        {
            int i;
            // When items run out, 100 dp of bottom padding is added, or 150 dp on tablet layouts.
            if(OrientationHelper.isTabletLayout(activity))
                i = 150;
            else
                i = 100;
            contentLayout.setPadding(0, 0, 0, ScreenScale.dpToPx(i, activity));
            clearContent();
            // Saves the session only if some answer had mistakes.
            if(hadMistake)
                savePurgeErrors();
        }
        // Every call, including the last, scrolls to the bottom 20 ms later.
        postDelayed(new ScrollToBottomTask(this), 20l);
    }

    private void scheduleNextItem()
    {
        postDelayed(new ShowNextItemTask(this), 1000l);
    }

    @Override
    public final void onAnswer(int i)
    {
        // i is the mistake count for the current item: 0 plays the correct sound, while e.g. 2
        // sets hadMistake, marks the item for repeat and plays the wrong sound.
        TrainerScores.recordScore(currentItem.getId(), i);
        if(i > 0)
        {
            hadMistake = true;
            sessionData.markRepeat(currentItem.getId().longValue());
        }
        activity.advanceProgress();
        int resId;
        if(i == 0)
            resId = R.raw.cydelix_correct;
        else
            resId = R.raw.cydelix_wrong;
        getSoundPool().load(activity, resId, 0);
        // With info text the popup opens, and its dismissal calls refresh, which shows the next
        // item; without it the next item follows after 1000 ms.
        if(infoButton != null)
        {
            infoPopup.setDismissListener(this);
            infoButton.setVisibility(View.VISIBLE);
            infoButton.performClick();
        } else
        {
            scheduleNextItem();
        }
    }

    @Override
    public final void onWrongAnswer()
    {
    }

    @Override
    public final void refresh()
    {
        showNextItem();
    }

    @Override
    @SuppressWarnings({ "boxing" })
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.textdictate_trainer_item_play:
            // The tag is the item index, so each play button replays its own item's sound, if that
            // sound id is positive.
            selectedPosition = ((Integer)view.getTag()).intValue();
            if(((Integer)soundIds.get(selectedPosition)).intValue() > 0)
                getAudioController().play(((Integer)soundIds.get(selectedPosition)).intValue());
            break;

        case R.id.textdictate_trainer_item_info:
            infoPopup.showText((String)view.getTag());
            break;

        case R.id.textdictate_trainer_item_translation:
            // A true state greys the row and swaps the learning text for the reference text; false
            // clears the background (0 is transparent) and swaps back.
            boolean showTranslation = !((Boolean)view.getTag()).booleanValue();
            view.setTag(Boolean.valueOf(showTranslation));
            View row = (View)view.getParent().getParent();
            if(showTranslation)
            {
                row.setBackgroundColor(getResources().getColor(R.color.cydelix_grey));
                row.findViewById(R.id.textdictate_trainer_item_learn).setVisibility(View.GONE);
                row.findViewById(R.id.textdictate_trainer_item_ref).setVisibility(View.VISIBLE);
            } else
            {
                row.setBackgroundColor(0);
                row.findViewById(R.id.textdictate_trainer_item_learn).setVisibility(View.VISIBLE);
                row.findViewById(R.id.textdictate_trainer_item_ref).setVisibility(View.GONE);
            }
            break;
        }
    }

    private void createSessionData(String s, String s1)
    {
        // Reads iconMode, so it must run after that field is set.
        sessionData = new TrainerJson("textdictate", s, s1, iconMode ? "Icon" : null);
    }


    @Override
    @SuppressWarnings("boxing")
	protected final JSONObject getPurgeJson()
    {
        // Without a session record, an empty JSON object is returned.
        if(sessionData == null)
            return new JSONObject();
        else
            return sessionData.getJson();
    }
}
