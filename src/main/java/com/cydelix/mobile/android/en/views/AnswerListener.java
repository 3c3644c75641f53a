/*
 * Callback TrainerItemView implements to get answer scores, where 0 counts as correct, and
 * wrong-answer notices.
 */
package com.cydelix.mobile.android.en.views;

public interface AnswerListener {
    void onAnswer(int score);
    void onWrongAnswer();
}
