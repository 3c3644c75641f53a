package com.cydelix.mobile.android.en.views;

/**
 * Interface to respond to changes in exercise state.
 *
 */
public interface ExerciseStateListener {

    /**
     * called if the phase is displayed
     */
    public void show();

    /**
     * called if the phase is hidden
     */
    public void hide();


}
