/*
 * Base for trainers that ask a question through a RadioGroup of buttons. Subclasses fill the group
 * with buttons tagged by a map holding correctOption and itemId. onCheckedChanged grades each pick
 * and counts wrong picks in the group's tag. A correct pick records the score with that count,
 * disables every button and posts NextQuestionRunnable, which calls the subclass's nextQuestion
 * one second later.
 */
package com.cydelix.mobile.android.en.trainer;

import android.os.Build;

import com.cydelix.mobile.android.de.R;

import java.util.Map;

public abstract class RadioChoiceTrainer extends TrainerBaseView implements android.widget.RadioGroup.OnCheckedChangeListener
{
    public RadioChoiceTrainer(CydelixTrainerActivitySuper btas)
    {
        super(btas);
    }

    protected abstract void nextQuestion();

    @Override
    public void onCheckedChanged(android.widget.RadioGroup itemsBox, int i)
    {
        // If the group cannot find the checked id, its direct children are scanned for a matching
        // id.
        android.widget.RadioButton rb = (android.widget.RadioButton) itemsBox.findViewById(i);
        if (rb == null)
        {
            for (int j = 0; j < itemsBox.getChildCount(); j++)
            {
                rb = itemsBox.getChildAt(j).getId() == i ? (android.widget.RadioButton) itemsBox.getChildAt(j) : rb;
            }
        }
        Map map = Map.class.cast(rb.getTag());
        boolean flag = ((Boolean) map.get("correctOption")).booleanValue();
        (new StringBuilder("tag: ")).append(flag);
        if (flag)
        {
            // The group's tag counts the wrong attempts for the current question.
            Integer wrongAttempts = (Integer) itemsBox.getTag();
            // The score is the number of wrong picks before this one: two wrong picks followed by
            // the right one record 2.
            TrainerScores.recordScore((Long) map.get("itemId"), wrongAttempts == null ? 0 : wrongAttempts.intValue());
            // Resets the count for the next question.
            itemsBox.setTag(null);
            activity.advanceProgress();
            for (i = 0; i < itemsBox.getChildCount(); i++)
            {
                android.widget.RadioButton radiobutton = (android.widget.RadioButton) itemsBox.getChildAt(i);
                radiobutton.setButtonDrawable(R.drawable.btn_custom_keyboard_grey);
                radiobutton.setEnabled(false);
            }

            rb.setButtonDrawable(R.drawable.btn_custom_keyboard_green);
            getSoundPool().load(activity, R.raw.cydelix_correct, 1);
            postDelayed(new NextQuestionRunnable(this), 1000L);
        } else
        {
            rb.setButtonDrawable(R.drawable.btn_custom_keyboard_red);
            Integer wrongAttempts = (Integer) itemsBox.getTag();
            // Each wrong pick adds one to the count.
            itemsBox.setTag(Integer.valueOf((wrongAttempts == null ? 0 : wrongAttempts.intValue()) + 1));
            getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
        }
    }

    @Override
    protected void prepareLayout()
    {
    }

    protected final void setButtonPadding(android.view.View view)
    {
        // From API 17 on, the left padding is a fixed 15 dp; on earlier versions the button's own
        // left padding is kept.
        int i = Build.VERSION.SDK_INT >= 17 ? ScreenScale.dpToPx(15F, activity) : view.getPaddingLeft();
        int j = ScreenScale.dpToPx(10F, activity);
        view.setPadding(i, j, 0, j);
    }
}
