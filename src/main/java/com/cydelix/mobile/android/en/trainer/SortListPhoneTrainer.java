/*
 * Runs a sorting exercise in which every lesson item gets a hidden target row in the first table
 * and a beige choice row in the second, shuffled table, and the user must tap the choices in
 * lesson order. Target rows, choice rows and the items list share one index, stored as the tag of
 * each choice row and each target content view. A correct tap reveals the matching target row in
 * green, and a wrong tap flashes the choice red and shakes it. Posted tasks reset both colors to
 * beige two seconds later.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SortListPhoneTrainer extends TrainerBaseView implements View.OnClickListener
{
    /**
     * Index of the item the next correct tap must match; it runs from 0 to items.size(), and
     * reaching the size ends the exercise.
     */
    private int currentIndex = 0;
    /**
     * One map per lesson item, in lesson order, holding itemId, soundId and a mistakes counter
     * that grows on each wrong tap while that item is the expected one.
     */
    private List items;
    /**
     * Holds one target row per item at the child index equal to the item index, plus one trailing
     * row, so index plus one always exists for the next row's zigzag background.
     */
    ViewGroup tableOne;

    @SuppressWarnings({ "unchecked" })
    public SortListPhoneTrainer(CydelixTrainerActivitySuper activity, Lesson lesson)
    {
        super(activity);
        items = new ArrayList();
        View view = inflate(activity, R.layout.sortlist_trainer_phone, null);
        addView(view);
        String title = lesson.getLocalizedName();
        setPageTitle(title != null && title.length() != 0 ? title : getResources().getString(R.string.trainer_page_title_default_sort_list));
        tableOne = (ViewGroup)view.findViewById(R.id.sortlist_trainer_phone_table_one);
        ViewGroup tableTwo = (ViewGroup)view.findViewById(R.id.sortlist_trainer_phone_table_two);
        List tempList = new ArrayList();
        int count = 0;
        // Assumes the first lesson entry is a tutorial page group; its pages supply the items in
        // the order the user must reproduce.
        Iterator iterator = ((TutorialPageGroup)lesson.getItems().get(0)).getPages().iterator();
        do
        {
            // After the last page the trailing row is added and the collected choice rows are
            // shuffled into the second table, so their screen order differs from the answer order
            // while their tags keep the answer index.
            if(!iterator.hasNext())
            {
                // extra row whose zigzag background follows the last item
                View lastRow = inflate(activity, R.layout.sortlist_trainer_phone_item, null);
                tableOne.addView(lastRow);
                lastRow.findViewById(R.id.sortlist_trainer_phone_item_content).setVisibility(View.GONE);
                // Seeded with the current time, so the order changes between runs.
                Collections.shuffle(tempList, new Random(System.currentTimeMillis()));
                View choiceView;
                for(iterator = tempList.iterator(); iterator.hasNext(); tableTwo.addView(choiceView))
                    choiceView = (View)iterator.next();

                break;
            }
            TrainerItemToGroup trainerItemToGroup = (TrainerItemToGroup)iterator.next();
            TrainerItem trainerItem = trainerItemToGroup.getTrainerItem();
            View targetRow = inflate(activity, R.layout.sortlist_trainer_phone_item, null);
            tableOne.addView(targetRow);
            // mutate() gives each row its own drawable state, so color filters later set on one
            // row's zigzag do not tint the zigzags of other rows loaded from the same resource.
            BitmapDrawable topZigzag = (BitmapDrawable)getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
            topZigzag.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
            targetRow.findViewById(R.id.sortlist_trainer_phone_item_zigzag_top).setBackgroundDrawable(topZigzag);
            // Only the first row gets a beige background behind its top zigzag here; for each
            // later row that background is colored when the row above is solved or toggled.
            if(count == 0)
                targetRow.findViewById(R.id.sortlist_trainer_phone_item_zigzag_top_bg).setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
            View targetContent = targetRow.findViewById(R.id.sortlist_trainer_phone_item_content);
            // The target content stays hidden until solved; its tag is the item index, which
            // onClick reads through the translation button's parent.
            targetContent.setVisibility(View.GONE);
            targetContent.setTag(Integer.valueOf(count));
            StyledTextView learnText = (StyledTextView)targetRow.findViewById(R.id.sortlist_trainer_phone_item_learnText);
            learnText.setSegmentText(trainerItem.getLearningText());
            learnText.setVisibility(View.INVISIBLE);
            ((StyledTextView)targetRow.findViewById(R.id.sortlist_trainer_phone_item_refText)).setSegmentText(trainerItem.getLocalizedLearningText());
            ImageView translationButton = (ImageView)targetRow.findViewById(R.id.sortlist_trainer_phone_item_translation_button);
            translationButton.setOnClickListener(this);
            // The tag records whether the translation is shown, and it starts false.
            translationButton.setTag(Boolean.valueOf(false));
            translationButton.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
            // The matching choice row carries the same learning text, is fully beige, and is only
            // collected here so it can be shuffled after the loop.
            View choiceRow = inflate(activity, R.layout.sortlist_trainer_phone_item, null);
            tempList.add(choiceRow);
            BitmapDrawable choiceTopZigzag = (BitmapDrawable)getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
            choiceTopZigzag.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
            choiceTopZigzag.setColorFilter(getResources().getColor(R.color.cydelix_beige), android.graphics.PorterDuff.Mode.MULTIPLY);
            choiceRow.findViewById(R.id.sortlist_trainer_phone_item_zigzag_top).setBackgroundDrawable(choiceTopZigzag);
            BitmapDrawable choiceBottomZigzag = (BitmapDrawable)getResources().getDrawable(R.drawable.zigzag_bottom_repeat).mutate();
            choiceBottomZigzag.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
            choiceBottomZigzag.setColorFilter(getResources().getColor(R.color.cydelix_beige), android.graphics.PorterDuff.Mode.MULTIPLY);
            choiceRow.findViewById(R.id.sortlist_trainer_phone_item_zigzag_bottom).setBackgroundDrawable(choiceBottomZigzag);
            View choiceContent = choiceRow.findViewById(R.id.sortlist_trainer_phone_item_content);
            choiceContent.setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
            StyledTextView choiceLearnText = (StyledTextView)choiceRow.findViewById(R.id.sortlist_trainer_phone_item_learnText);
            choiceLearnText.setSegmentText(trainerItem.getLearningText());
            choiceRow.setOnClickListener(this);
            Map map = new HashMap();
            map.put("itemId", trainerItem.getId());
            map.put("soundId", trainerItem.getSoundId());
            map.put("mistakes", Integer.valueOf(0));
            items.add(map);
            // This tag is the item index that a tap compares against currentIndex.
            choiceRow.setTag(Integer.valueOf(count));
            count++;
        } while(true);
    }

    @Override
    protected final void prepareLayout()
    {
    }

    @Override
    public final void onClick(View view)
    {
        // Translation buttons toggle a row's text and choice rows check the answer; any other view
        // is ignored.
        switch(view.getId())
        {
        default:
            break;

        case R.id.sortlist_trainer_phone_item_translation_button:
        {
            // translationShown is the state before this click: from the starting false the row
            // turns grey, the learning text is hidden (8 is GONE), the reference text is shown (0
            // is VISIBLE) and the button is tinted beige75; the next click restores beige, the
            // learning text and grey50.
            boolean translationShown = ((Boolean)view.getTag()).booleanValue();
            view.setTag(Boolean.valueOf(!translationShown));
            int color;
            if(translationShown)
                color = getResources().getColor(R.color.cydelix_beige);
            else
                color = getResources().getColor(R.color.cydelix_grey);
            // The row index comes from the tag on the button's parent; index plus one addresses
            // the next row, whose top background continues this row's color.
            int count = ((Integer)((View)view.getParent()).getTag()).intValue();
            View row = tableOne.getChildAt(count);
            row.findViewById(R.id.sortlist_trainer_phone_item_content).setBackgroundColor(color);
            row.findViewById(R.id.sortlist_trainer_phone_item_zigzag_top).getBackground().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            tableOne.getChildAt(count + 1).findViewById(R.id.sortlist_trainer_phone_item_zigzag_top_bg).setBackgroundColor(color);
            int learnVisibility;
            int refVisibility;
            if(translationShown)
                learnVisibility = 0;
            else
                learnVisibility = 8;
            row.findViewById(R.id.sortlist_trainer_phone_item_learnText).setVisibility(learnVisibility);
            if(!translationShown)
                refVisibility = 0;
            else
                refVisibility = 8;
            row.findViewById(R.id.sortlist_trainer_phone_item_refText).setVisibility(refVisibility);
            int buttonColor;
            if(translationShown)
                buttonColor = getResources().getColor(R.color.cydelix_grey50);
            else
                buttonColor = getResources().getColor(R.color.cydelix_beige75);
            ((ImageView)view).setColorFilter(buttonColor);
            invalidate();
            requestLayout();
            break;
        }

        case R.id.sortlist_trainer_phone_item:
        {
            // The expected item, not the tapped one, so a wrong tap counts against the item the
            // user should have chosen.
            Map map = (Map)items.get(currentIndex);
            // Correct only when the tapped choice's index equals currentIndex.
            if(((Integer)view.getTag()).intValue() == currentIndex)
            {
                // Records the mistakes gathered for this item, e.g. 2 after two wrong taps before
                // this one.
                TrainerScores.recordScore(Long.valueOf(((Number)map.get("itemId")).longValue()), ((Number)map.get("mistakes")).intValue());
                activity.advanceProgress();
                getSoundPool().load(activity, R.raw.cydelix_correct, 1);
                // The used choice is removed from the second table, and its target row is revealed
                // in place with its text and translation button.
                view.setVisibility(View.GONE);
                View child = tableOne.getChildAt(currentIndex);
                child.findViewById(R.id.sortlist_trainer_phone_item_learnText).setVisibility(View.VISIBLE);
                child.findViewById(R.id.sortlist_trainer_phone_item_translation_button).setVisibility(View.VISIBLE);
                child.findViewById(R.id.sortlist_trainer_phone_item_content).setVisibility(View.VISIBLE);
                int i = currentIndex;
                int color = getResources().getColor(R.color.cydelix_green);
                View solvedRow = tableOne.getChildAt(i);
                solvedRow.findViewById(R.id.sortlist_trainer_phone_item_zigzag_top).getBackground().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
                solvedRow.findViewById(R.id.sortlist_trainer_phone_item_content).setBackgroundColor(color);
                tableOne.getChildAt(i + 1).findViewById(R.id.sortlist_trainer_phone_item_zigzag_top_bg).setBackgroundColor(color);
                // After 2000 ms the solved row and the next row's top background return to beige.
                postDelayed(new ResetCorrectColorTask(this, solvedRow, i), 2000l);
                invalidate();
                requestLayout();
                // Audio plays only for a positive sound id.
                if(((Number)map.get("soundId")).intValue() > 0)
                    getAudioController().play(((Number)map.get("soundId")).intValue());
                // After the last item, e.g. when currentIndex becomes 3 with three items, the
                // content is cleared.
                currentIndex = 1 + currentIndex;
                if(currentIndex == items.size())
                    clearContent();
            } else
            {
                // On a wrong tap the expected item's mistakes count grows by one, and the tapped
                // choice flashes red on both zigzags and its content.
                map.put("mistakes", Integer.valueOf(1 + ((Number)map.get("mistakes")).intValue()));
                int color = getResources().getColor(R.color.cydelix_red);
                view.findViewById(R.id.sortlist_trainer_phone_item_zigzag_top).getBackground().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
                view.findViewById(R.id.sortlist_trainer_phone_item_zigzag_bottom).getBackground().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
                view.findViewById(R.id.sortlist_trainer_phone_item_content).setBackgroundColor(color);
                // Each wrong tap posts its own reset of the tapped choice after 2000 ms.
                postDelayed(new ResetWrongColorTask(this, view), 2000l);
                invalidate();
                requestLayout();
                getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
                // The first argument scales with the choice height, e.g. 4 for a 96-pixel row.
                ShakeAnimation shakeAnimation = new ShakeAnimation(view.getHeight() / 24, 6);
                shakeAnimation.setDuration(500l);
                shakeAnimation.setFillAfter(true);
                view.startAnimation(shakeAnimation);
            }
            break;
        }
        }
    }
}
