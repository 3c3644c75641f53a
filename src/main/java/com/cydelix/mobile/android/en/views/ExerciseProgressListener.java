package com.cydelix.mobile.android.en.views;

/**
 * Interface to respond to changes in exercise progress.
 * 
 */
public interface ExerciseProgressListener {

    /**
     * Called if the user changed the input.
     */
    public void onInputChanged();

    /**
     * Called if the input matched an option.
     *
     * @param index Index of the matched option
     * @param errors Wrong tries before the match
     */
    public void onAnswerCorrect(int index, int errors);

    /**
     * Called if the input matched no option.
     */
    public void onAnswerWrong();
    
}
