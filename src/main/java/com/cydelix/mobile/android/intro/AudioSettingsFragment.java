/*
 * Shows a microphone settings page: it records audio to drive a live volume indicator and saves
 * the gain chosen on a seek bar. Recording starts in onActivityCreated, or after the dialog's
 * positive button when hasMicrophone() returns false. It stops in onPause, restarts in onResume
 * only if onPause stopped it, and stops again in onDetach. The recorder calls onRmsLevel and the
 * seek bar calls onProgressChanged.
 */
package com.cydelix.mobile.android.intro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.audiolib.AudioRecorder;
import com.cydelix.mobile.android.en.audiolib.AudioRecorderListener;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.views.AudioRmsIndicatorView;
import com.reporting.analytics.ErrorReporter;

/**
 * This page lets the user enable or disable the microphone
 * and adjust the audio gain.
 */

public class AudioSettingsFragment extends Fragment implements
	DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener, AudioRecorderListener,
	FragmentListener {

    private AlertDialog micDialog;
    private float level = 0.0f;
    private float step = 0.01f;
    private AudioRecorder audioRecorder;
    /**
     * True only after onPause stopped a running recorder, so onResume starts a new one; it stays
     * false if no recorder existed, e.g. while the dialog was open.
     */
    private boolean recordingPaused;
    private final boolean started;

    public AudioSettingsFragment() {
	started = false;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
	super.onActivityCreated(savedState);

	// Here recording waits for an answer: the dialog cannot be cancelled, so one of its two
	// buttons must be pressed, and both reach onClick.
	if (!AppUtils.hasMicrophone()) {

	    micDialog = new AlertDialog.Builder(getActivity())
		    .setTitle(R.string.info_popup_mic_title)
		    .setMessage(R.string.info_popup_mic_text)
		    .setNegativeButton(R.string.info_popup_mic_cancel, this)
		    .setPositiveButton(R.string.info_popup_mic_ok, this)
		    .setCancelable(false).show();
	}

	else {
	    startRecording();
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedState) {

	View v = inflater.inflate(R.layout.audio_settings_content, container,
		false);

	SeekBar audioGainControl = ((SeekBar) v
		.findViewById(R.id.audio_settings_audio_gain_control));
	audioGainControl.setOnSeekBarChangeListener(this);
	audioGainControl.setProgress(UserPreferences.getInstance()
		.getAudioGain());

	setHasOptionsMenu(true);
	return v;
    }

    @Override
    public void onCreate(Bundle savedState) {
	super.onCreate(savedState);
    }

    @Override
    public void onDetach() {
	super.onDetach();
	if (audioRecorder != null) {
	    audioRecorder.stop();
	}

	if (micDialog != null) {
	    micDialog.dismiss();
	}
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress,
	    boolean fromTouch) {
	// Zero is not stored: a drag to 0 moves the bar to 1 and saves 1.
	int progress2 = seekbar.getProgress();
	if (progress2 == 0) {
	    seekbar.setProgress(1);
	    progress2 = 1;
	}

	UserPreferences.getInstance();
	SharedPreferences.Editor editor = UserPreferences.context
		.getSharedPreferences("userInfo", 0).edit();
	// Goes under the AudioGain key of the userInfo preferences; commit writes synchronously, so
	// the value is saved before the method returns.
	editor.putInt("AudioGain", progress2);
	editor.commit();

	new StringBuilder("seekbar progress: ").append(progress2);
    }

    @Override
    public void onStartTrackingTouch(SeekBar s) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar s) {
    }

    @Override
    public final void onRmsLevel(float rms) {

	new StringBuilder("rms: ").append(rms);
	// Levels above 1.0 are capped, e.g. 1.4 shows as 1.0; any exception, such as getView()
	// returning null once the view is gone, is logged, not thrown.
	try {
	    ((AudioRmsIndicatorView) getView().findViewById(
		    R.id.audio_settings_audio_volume_indicator))
		    .setLevel(Math.min(rms, 1.0f));
	} catch (Exception e) {
	    ErrorReporter.log(e);
	}

    }

    @Override
    public void onResume() {
	super.onResume();
	AppUtils.setCurrentView("AudioSettingsActivity");
	if (recordingPaused) {
	    recordingPaused = false;
	    startRecording();
	}
    }

    @Override
    public void onPause() {
	super.onPause();
	// Setting the field to null keeps onDetach from stopping this recorder again.
	if (audioRecorder != null) {
	    audioRecorder.stop();
	    audioRecorder = null;
	    recordingPaused = true;
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydelix.mobile.android.en.fragment.FragmentListener#notifyChanged
     * ()
     */
    @Override
    public final void notifyChanged() {
	Activity a = getActivity();
	a.setTitle(R.string.settings_microphone);
    }

    /**
     * Dialog click listener
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
	boolean use = (which == DialogInterface.BUTTON_POSITIVE);
	new StringBuilder("user wants to ").append(use ? "enable" : "disable").append(" mic");
	UserPreferences.getInstance().setMicEnabled(use);

	ErrorReporter.log("SpeechRec", UserPreferences.getInstance().isMicEnabled() ? "ON" : "OFF");

	if (use) {
	    startRecording();
	} else {
	    // On refusal the page closes and the navigator depth drops by one, never below 0: 3
	    // becomes 2, 0 stays 0.
	    getFragmentManager().popBackStack();
	    FragmentNavigator.setStackDepth(Math.max(0,
		    FragmentNavigator.getStackDepth() - 1));
	}
    }

    private void startRecording() {
	// Each call replaces the recorder; RMS reporting and the listener are set before start so
	// levels reach onRmsLevel.
	audioRecorder = new AudioRecorder(getActivity());
	audioRecorder.setRmsEnabled(true);
	audioRecorder.setListener(this);
	audioRecorder.start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	menu.clear();
	super.onCreateOptionsMenu(menu, inflater);
    }
}
