/*
 * Asks whether to use speech recognition, offering two tappable layouts. Either choice marks the
 * matching layout selected and stores the mic setting in UserPreferences. It also records in the
 * userInfo shared preferences that this screen was shown. It then forwards the launching intent to
 * CydelixTrainerActivity and finishes.
 */
package com.cydelix.mobile.android.intro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.trainer.CydelixTrainerActivity;

public class SpeechRecognitionActivity extends ActionBarActivity implements View.OnClickListener {
    /** A view containing controls to enable speech recognition. */
    private View withMicrophoneLayout;

    /** A view containing controls to disable speech recognition. */
    private View withoutMicrophoneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationHelper.applyOrientation(this);
        setContentView(R.layout.speech_recognition);
        withMicrophoneLayout = findViewById(R.id.speech_recognition_with_microphone_linearLayout);
        withMicrophoneLayout.setOnClickListener(this);
        withoutMicrophoneLayout = findViewById(R.id.speech_recognition_without_microphone_linearLayout);
        withoutMicrophoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view match no case and do nothing.
        switch (v.getId()) {
        case R.id.speech_recognition_with_microphone_linearLayout:
            applyRecognitionChoice(true);
            break;
        case R.id.speech_recognition_without_microphone_linearLayout:
            applyRecognitionChoice(false);
            break;
        }
    }

    /**
     * Visually applies the user's speech recognition choice and continues the application.
     * 
     * @param enableSpeechRecognition
     *            {@code true} if the speech recognition should be enabled, {@code false} otherwise.
     */
    private void applyRecognitionChoice(boolean enableSpeechRecognition) {
        withMicrophoneLayout.setSelected(enableSpeechRecognition);
        withoutMicrophoneLayout.setSelected(!enableSpeechRecognition);
        UserPreferences.getInstance().setMicEnabled(enableSpeechRecognition);
        // Writes the flag into the userInfo file through UserPreferences' context; commit writes
        // it synchronously, before the trainer is started.
        SharedPreferences preferences = UserPreferences.getInstance().context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("hasShownSpeechRecognition", true);
        editor.commit();

        // Reuses the incoming intent, keeping its extras, and only changes its target class to the
        // trainer.
        Intent trainerIntent = getIntent();
        trainerIntent.setClass(this, CydelixTrainerActivity.class);
        // setFlags replaces every existing flag; FORWARD_RESULT hands this activity's result
        // request to the trainer, so the trainer's result goes to whoever started this screen.
        trainerIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(trainerIntent);
        // Finishing removes this screen from the back stack, so pressing back in the trainer
        // doesn't return here.
        finish();
    }
}
