/*
 * Posted by RadioChoiceTrainer one second after a correct answer, it asks the subclass for its
 * next question.
 */
package com.cydelix.mobile.android.en.trainer;

final class NextQuestionRunnable
        implements Runnable
{

    final RadioChoiceTrainer trainer;

    NextQuestionRunnable(RadioChoiceTrainer radiochoicetrainer)
    {
        trainer = radiochoicetrainer;
    }

    @Override
    public final void run()
    {
        trainer.nextQuestion();
    }
}
