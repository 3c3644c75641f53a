/*
 * Builds a reading-comprehension page from the first page group of a lesson: each item becomes
 * either a reading-text row or a multiple-choice question, and the questions are then asked one at
 * a time. Items with learning text become styled rows in the items box. In lessons of kind "Icon",
 * rows that have a translation can be tapped to swap between the text and its translation.
 * Questions are held in an iterator; nextQuestion parses each one into question text and radio
 * buttons, the inherited onCheckedChanged grades the pick, and after a correct answer it calls
 * nextQuestion again. When the iterator runs out, the page content is cleared.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ComprehensionTextTrainer extends RadioChoiceTrainer
        implements android.view.View.OnClickListener
{


    /**
     * Holds the answer buttons of the current question; nextQuestion refills it and the inherited
     * onCheckedChanged listens to it.
     */
    private RadioGroup answerGroup;
    /**
     * Remaining questions in page order; only nextQuestion advances it.
     */
    private Iterator questionIterator;
    private TextView questionNumberView;
    private StyledTextView questionTextView;
    /**
     * 700 dp in pixels, the widest the content may be in a wide layout; prepareLayout pads the
     * rows to centre this width.
     */
    private int maxContentWidth;
    private boolean wideLayout;
    /**
     * Number of the question on screen; it starts at 0 so the first call to nextQuestion displays
     * 1.
     */
    private int questionNumber;

    public ComprehensionTextTrainer(CydelixTrainerActivitySuper activity, Lesson lesson)
    {
        super(activity);
        questionNumber = 0;
        wideLayout = OrientationHelper.isTabletLayout(activity);
        maxContentWidth = ScreenScale.dpToPx(700F, activity);
        View view = inflate(activity, R.layout.comprehension_text_trainer, null);
        addView(view);
        setPadding(0, 0, 0, 0);
        // The title falls back to the default comprehension title when the lesson name is null or
        // empty.
        String s = lesson.getLocalizedName();
        if (s != null)
            s = s.length() != 0 ? s : getResources().getString(R.string.trainer_page_title_default_comprehension_text);
        else
            s = getResources().getString(R.string.trainer_page_title_default_comprehension_text);
        setPageTitle(s);
        LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.comprehension_text_trainer_itemsBox);
        // Gap above the items box: 40 dp on tablet layouts, 15 dp otherwise.
        int i = ScreenScale.dpToPx(wideLayout ? 40F : 15F, activity);
        ((android.view.ViewGroup.MarginLayoutParams) linearlayout.getLayoutParams()).setMargins(0, i, 0, 0);
        // Only the first lesson item is read, and it must be a TutorialPageGroup or the cast
        // throws.
        TutorialPageGroup tutorialpagegroup = (TutorialPageGroup) lesson.getItems().get(0);
        ArrayList arraylist = new ArrayList();
        for (Iterator iterator = tutorialpagegroup.getPages().iterator(); iterator.hasNext();)
        {
            TrainerItem traineritem = ((TrainerItemToGroup) iterator.next()).getTrainerItem();
            // Items with only a translation are the questions; items with learning text form the reading text.
            if (traineritem.getLocalizedLearningText().length() > 0 && traineritem.getLearningText().length() == 0)
            {
                arraylist.add(traineritem);
                continue;
            }
            // An item that was not taken as a question and has empty learning text gets no row.
            if (traineritem.getLearningText().length() > 0)
            {
                inflate(activity, R.layout.comprehension_text_trainer_item, linearlayout);
                // Inflating with a parent attaches the row and returns the parent, so the new row
                // is the parent's last child.
                View view1 = linearlayout.getChildAt(linearlayout.getChildCount() - 1);
                // Translation toggling is offered only when the lesson kind is exactly "Icon" and
                // the item has a translation.
                if (lesson.getKindName().compareTo("Icon") == 0 && traineritem.getLocalizedLearningText().length() > 0)
                {
                    ImageView imageview = (ImageView) view1.findViewById(R.id.comprehension_text_trainer_item_translation);
                    imageview.setVisibility(View.VISIBLE);
                    imageview.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
                    view1.setOnClickListener(this);
                    // The row tag is false while the learning text is shown; onClick flips it on
                    // each tap.
                    view1.setTag(Boolean.valueOf(false));
                }
                StyledTextView styledtextview = (StyledTextView) view1.findViewById(R.id.comprehension_text_trainer_item_text);
                styledtextview.setSegmentText((new PopupTextParser(traineritem.getLearningText())).getDisplayText());
                // The text view's tag holds the text that is not currently displayed, here the
                // translation, which onClick swaps in.
                styledtextview.setTag(traineritem.getLocalizedLearningText());
            }
        }

        answerGroup = (RadioGroup) view.findViewById(R.id.comprehension_questionaire_trainer_radioGroup);
        answerGroup.setOnCheckedChangeListener(this);
        questionNumberView = (TextView) view.findViewById(R.id.comprehension_questionaire_trainer_current_nr);
        questionTextView = (StyledTextView) view.findViewById(R.id.comprehension_questionaire_trainer_text);
        ((TextView) view.findViewById(R.id.comprehension_questionaire_trainer_total_nr)).setText((new StringBuilder()).append("").append(arraylist.size()).toString());
        questionIterator = arraylist.iterator();
        // Shows the first question at once; with no questions this clears the content immediately.
        nextQuestion();
    }

    @Override
    protected final void nextQuestion()
    {
        if (questionIterator.hasNext())
        {
            TrainerItem traineritem = (TrainerItem) questionIterator.next();
            // The question's translation field carries both the question and its options in
            // PopupTextParser markup.
            PopupTextParser populartextparser = new PopupTextParser(traineritem.getLocalizedLearningText());
            // The first segment must be an OptionMatcher or the cast throws; its normalized text
            // is the question shown.
            questionTextView.setSegmentText(((OptionMatcher) populartextparser.getSegments().get(0)).getNormalized());
            // Pre-increment, so the first question shows 1 and the third shows 3.
            questionNumberView.setText((new StringBuilder()).append("").append(++questionNumber).toString());
            // Removes the previous question's buttons before the new ones are added.
            answerGroup.removeAllViews();
            android.widget.RadioButton radiobutton;
            HashMap hashmap;
            for (Iterator iterator = ((OptionMatcher) populartextparser.getPlainSegments().get(0)).getOptions().iterator(); iterator.hasNext(); answerGroup.addView(radiobutton))
            {
                Option option = (Option) iterator.next();
                radiobutton = new android.widget.RadioButton(activity);
                radiobutton.setText(option.getText());
                hashmap = new HashMap();
                // RadioChoiceTrainer.onCheckedChanged reads these keys: an option's isSelectable
                // marks it as correct, and the item id is used to record the score.
                hashmap.put("correctOption", option.isSelectable());
                hashmap.put("itemId", traineritem.getId());
                radiobutton.setTag(hashmap);
                radiobutton.setButtonDrawable(R.drawable.btn_custom_keyboard_orange);
                setButtonPadding(radiobutton);
            }

        } else
        {
            // No questions are left, so the page is cleared.
            clearContent();
        }
    }

    @Override
    public final void onClick(View view)
    {
        // A tag of true means the translation is shown; each tap switches to the other state.
        boolean flag = ((Boolean) view.getTag()).booleanValue();
        view.setTag(Boolean.valueOf(!flag));
        StyledTextView styledtextview = (StyledTextView) view.findViewById(R.id.comprehension_text_trainer_item_text);
        String s = styledtextview.getTag().toString();
        // Saves the text being replaced so the next tap can swap it back.
        styledtextview.setTag(styledtextview.getText());
        styledtextview.setSegmentText(s);
        ImageView imageview = (ImageView) view.findViewById(R.id.comprehension_text_trainer_item_translation);
        // Going back to the learning text restores a transparent background (0) and dark grey
        // text; going to the translation uses a grey background and white text (-1 is opaque white
        // as an ARGB int).
        if (flag)
        {
            view.setBackgroundColor(0);
            styledtextview.setTextColor(getResources().getColor(R.color.cydelix_fontDarkGrey));
            imageview.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
        } else
        {
            view.setBackgroundColor(getResources().getColor(R.color.cydelix_grey));
            styledtextview.setTextColor(-1);
            imageview.setColorFilter(getResources().getColor(R.color.cydelix_beige75));
        }
    }

    @Override
    protected final void prepareLayout()
    {
        // Only wide layouts are centred; in other layouts the rows keep their padding.
        if (wideLayout)
        {
            // Side padding for each row; for example, a 2000 px view with maxContentWidth 1400 px
            // gets 300 px on each side.
            int i = (getWidth() - maxContentWidth) / 2;
            ViewGroup viewgroup = (ViewGroup) findViewById(R.id.comprehension_text_trainer_itemsBox);
            // k is the index of the last child; the loop pads every row before it, and the last
            // row also gets 15 dp of bottom padding.
            int k = viewgroup.getChildCount() - 1;
            for (int j = 0; j < k; j++)
            {
                android.view.View view = viewgroup.getChildAt(j);
                view.setPadding(i, view.getPaddingTop(), i, view.getPaddingBottom());
            }

            android.view.View view1 = viewgroup.getChildAt(k);
            view1.setPadding(i, view1.getPaddingTop(), i, ScreenScale.dpToPx(15F, activity));
        }
    }

}
