/*
 * Record-and-confirm bar: tapping the audio button records microphone audio to a timestamped .3gp
 * file in the temp directory; tapping again, or cancelRecording, stops it, replays it once, and
 * swaps the recording panel for a yes/no confirmation. Yes reports onFinished to the listener, no
 * deletes the take and returns to recording, and skip deletes any take and reports onRetry. Two
 * Timers run a 60 s timeout task and a 100 ms amplitude task, both given this view, and a
 * RecordingRunnable thread starts with the recorder. Detaching deletes the file and releases the
 * timers, recorder and player.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class AudioRecordBar extends RelativeLayout implements MediaPlayer.OnCompletionListener, View.OnClickListener
{

    AudioButton audioButton;
    private boolean recording = false;
    private String filePath;
    MediaRecorder recorder;
    private RecordingCallback listener;
    /**
     * Each Timer is created once per view and cancelled on detach; java.util.Timer rejects
     * schedule calls after cancel.
     */
    private Timer timeoutTimer = new Timer();
    private RecordingTimeoutTask timeoutTask;
    private Timer meterTimer = new Timer();
    private AmplitudeTask meterTask;
    private ImageView skipButton;
    private MediaPlayer player;

    public AudioRecordBar( Context context )
    {
        super( context );
        init();
    }

    public AudioRecordBar( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    private void init()
    {
        // Inflate view
        inflate( getContext(), R.layout.audiorecordbar, this );

        // Confirmation
        findViewById( R.id.audiorecordbar_confirmation_yes ).setOnClickListener( this );
        findViewById( R.id.audiorecordbar_confirmation_no ).setOnClickListener( this );

        audioButton = (AudioButton)findViewById( R.id.audiorecordbar_audiobutton );
        audioButton.setOnClickListener( this );

        skipButton = (ImageView)findViewById( R.id.audiorecordbar_skip );
        skipButton.setColorFilter( getResources().getColor( R.color.cydelix_grey ) );
        skipButton.setOnClickListener( this );

        // Show recording

        showRecording();
    }

    private void showRecording()
    {
        findViewById( R.id.audiorecordbar_recording ).setVisibility( View.VISIBLE );
        findViewById( R.id.audiorecordbar_confirmation ).setVisibility( View.GONE );
    }

    /**
     * showSkip true registers this view as the completion listener, so the end of playback reports
     * onSkip; stopRecording passes false, so its automatic replay reports nothing.
     */
    public final void playRecording( boolean showSkip )
    {
        // filePath is null once a take is deleted, and then nothing plays.
        if( filePath != null )
        {
            // The previous take's player is released before a new one plays.
            if( player != null )
            {
                player.release();
            }
            player = new MediaPlayer();
            if( showSkip )
            {
                player.setOnCompletionListener( this );
            }
            try
            {
                player.setDataSource( filePath );
                player.prepare();
                player.start();
            }
            catch( IOException e )
            {
                // Playback failures are ignored
            }
        }
    }

    @Override
    public void onClick( View view )
    {
        switch( view.getId() )
        {
            case R.id.audiorecordbar_audiobutton:
                if( recording == false )
                {
                    // The current time in milliseconds plus .3gp is appended straight after the
                    // getTmpDir string, with no separator added here.
                    filePath = new StringBuilder( AppUtils.getTmpDir() ).append( System.currentTimeMillis() ).append( ".3gp" ).toString();
                    audioButton.setState( AudioState.RECORDING );
                    recording = true;
                    timeoutTask = new RecordingTimeoutTask( this );
                    // The timeout fires after 60 000 ms; the amplitude task first runs after 100
                    // ms and then every 100 ms. Both tasks exist before the recorder, so the
                    // failure path below can cancel them.
                    timeoutTimer.schedule( timeoutTask, 60000 );
                    meterTask = new AmplitudeTask( this );
                    meterTimer.schedule( meterTask, 100, 100 );

                    recorder = new MediaRecorder();
                    recorder.setAudioSource( MediaRecorder.AudioSource.MIC );
                    // MediaRecorder needs the audio source before the output format, and the
                    // output file and encoder after the format and before prepare.
                    recorder.setOutputFormat( MediaRecorder.OutputFormat.THREE_GPP );
                    recorder.setOutputFile( filePath );
                    recorder.setAudioEncoder( MediaRecorder.AudioEncoder.AMR_NB );

                    try
                    {
                        recorder.prepare();
                        recorder.start();
                        new Thread( new RecordingRunnable( this ) ).start();
                    }
                    catch( IOException | RuntimeException e )
                    {
                        // Nothing is recorded: the tasks and the recorder go, and skip stays
                        // enabled.
                        recording = false;
                        audioButton.setState( AudioState.IDLE );
                        timeoutTask.cancel();
                        meterTask.cancel();
                        recorder.release();
                        recorder = null;
                        break;
                    }

                    // Skip is disabled and dimmed for the rest of the take; confirmation_no
                    // restores its listener and colour.
                    skipButton.setOnClickListener( null );
                    skipButton.setColorFilter( getResources().getColor( R.color.cydelix_grey25 ) );
                }
                else
                {
                    // Stopping the recording manually
                    if( timeoutTask != null )
                    {
                        timeoutTask.cancel();
                    }
                    if( meterTask != null )
                    {
                        meterTask.cancel();
                    }
                    stopRecording();
                }
                break;
            case R.id.audiorecordbar_confirmation_yes:
                if( listener != null )
                {
                    listener.onFinished();
                }
                break;
            case R.id.audiorecordbar_confirmation_no:
                deleteRecording();
                showRecording();
                skipButton.setOnClickListener( this );
                skipButton.setColorFilter( getResources().getColor( R.color.cydelix_grey ) );
                break;
            case R.id.audiorecordbar_skip:
                deleteRecording();
                if( listener != null )
                {
                    listener.onRetry();
                }
                break;
        }
    }

    final void stopRecording()
    {
        // Both callers in this class reach this only while recording is true, when recorder is
        // set.
        audioButton.setState( AudioState.IDLE );

        recording = false;
        // MediaRecorder.stop throws a RuntimeException if no valid audio was captured; that take
        // is discarded.
        try
        {
            recorder.stop();
        }
        catch( RuntimeException e )
        {
            deleteRecording();
        }
        recorder.release();
        recorder = null;

        findViewById( R.id.audiorecordbar_recording ).setVisibility( View.GONE );
        findViewById( R.id.audiorecordbar_confirmation ).setVisibility( View.VISIBLE );

        // When stop failed, deleteRecording has already cleared filePath, so this replay does
        // nothing.
        playRecording( false );
    }

    private void deleteRecording()
    {
        if( filePath != null )
        {
            new File( filePath ).delete();
        }
        // Cleared even if the delete fails, so hasRecording and playRecording treat the take as
        // gone.
        filePath = null;
    }

    public final void setListener( RecordingCallback listener )
    {
        this.listener = listener;
    }

    @Override
    public void onCompletion( MediaPlayer mediaPlayer )
    {
        if( listener != null )
            listener.onSkip();
    }

    public final boolean hasRecording()
    {
        // True only when a path is remembered and the file is on disk.
        return filePath != null && new File( filePath ).exists();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // A recording is deleted when the view leaves the window, and the timers, the recorder and
        // the player are released.
        deleteRecording();
        timeoutTimer.cancel();
        meterTimer.cancel();
        // The recorder is released without stop, so a take in progress is abandoned, and its file
        // was already deleted above.
        if( recorder != null )
        {
            recording = false;
            recorder.release();
            recorder = null;
        }
        if( player != null )
        {
            player.release();
        }
    }

    public final void cancelRecording()
    {
        // Does nothing when idle; otherwise it stops the same way as the manual stop in onClick,
        // including the replay and the confirmation panel.
        if( recording )
        {
            if( timeoutTask != null )
            {
                timeoutTask.cancel();
            }
            if( meterTask != null )
            {
                meterTask.cancel();
            }
            stopRecording();
        }
    }
}
