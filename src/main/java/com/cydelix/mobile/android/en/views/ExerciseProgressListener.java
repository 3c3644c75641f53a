package com.cydelix.mobile.android.en.views;

/**
 * Interface to respond to changes in exercise progress.
 * 
 */
public interface ExerciseProgressListener {

    /**
     * Called if the user made a mistake.
     */
    public void onMistake();

    /**
     * Called if the user's progress has updated.
     *
     * @param newProgress New progress
     * @param maxProgress The final state's progress
     */
    public void onProgress(int newProgress, int maxProgress);

    /**
     * Called if no items are left to exercise.
     */
    public void onFinished();
    
}
