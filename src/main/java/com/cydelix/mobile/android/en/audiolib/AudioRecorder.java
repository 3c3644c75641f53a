package com.cydelix.mobile.android.en.audiolib;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.intro.AppUtils;
import com.reporting.analytics.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Records the microphone with AudioRecord on a thread of its own and reports the level of each
 * buffer, scaled by the user's audio gain. startRecording listens for about twice the length of
 * the reference sound and then scores the take: the time with voice against the reference
 * length, so 0.4 s of voice for a 0.8 s word scores 0.5. start runs the level meter until stop.
 */
public final class AudioRecorder implements Runnable {
    private static final int SAMPLE_RATE = 16000;
    /** A buffer whose level is above this counts as voice. */
    private static final float VOICE_LEVEL = 0.05f;
    /** Used when the reference sound's length can't be read. */
    private static final long DEFAULT_REFERENCE_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioRecorderListener levelListener;
    private AudioRecorderListener rmsListener;
    private RecordingCallback recordingListener;
    private AudioListener completeListener;
    private boolean rmsEnabled;
    private volatile boolean running;
    private volatile boolean levelPending;
    private volatile Thread current;
    private long referenceMs;
    private long limitSamples;
    private float score;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    public final void setLevelListener(AudioRecorderListener listener) {
        levelListener = listener;
    }

    public final void setListener(AudioRecorderListener listener) {
        rmsListener = listener;
    }

    public final void setRecordingListener(RecordingCallback listener) {
        recordingListener = listener;
    }

    public final void setRmsEnabled(boolean enabled) {
        rmsEnabled = enabled;
    }

    /** Runs the level meter until stop, without scoring. */
    public final void start() {
        limitSamples = Long.MAX_VALUE;
        begin();
    }

    /** Records an answer to the sound file of that name in the sounds directory or assets. */
    public final void startRecording(String fileName, AudioListener listener) {
        completeListener = listener;
        referenceMs = readDurationMs(fileName);
        limitSamples = (2 * referenceMs + 500) * SAMPLE_RATE / 1000;
        begin();
    }

    public final void stop() {
        running = false;
    }

    /** The score of the last recording, from 0 to 1. */
    public final float getScore() {
        return score;
    }

    private void begin() {
        score = 0;
        running = true;
        final Thread previous = current;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                AudioRecorder.this.run();
            }
        });
        current = thread;
        thread.start();
    }

    @Override
    public final void run() {
        Thread self = Thread.currentThread();
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        short[] buffer = new short[bufferSize];
        float gain = UserPreferences.getAudioGain() / 40f;
        long samples = 0;
        long voiced = 0;
        try {
            record.startRecording();
            while (running && current == self && samples < limitSamples) {
                int read = record.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    break;
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += (double) buffer[i] * buffer[i];
                }
                float level = (float) Math.sqrt(sum / read) / Short.MAX_VALUE * gain;
                samples += read;
                if (level > VOICE_LEVEL) {
                    voiced += read;
                }
                postLevel(level);
            }
            record.stop();
        } catch (IllegalStateException e) {
            ErrorReporter.report(e);
        } finally {
            record.release();
        }
        if (current != self) {
            return;
        }
        boolean scored = limitSamples != Long.MAX_VALUE;
        if (scored) {
            score = Math.min(1f, voiced * 1000f / SAMPLE_RATE / referenceMs);
        }
        running = false;
        if (scored) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (completeListener != null) {
                        completeListener.onComplete();
                    }
                    if (recordingListener != null) {
                        recordingListener.onRecordingFinished();
                    }
                }
            });
        }
    }

    /** One level at a time is handed to the main thread; levels read meanwhile are dropped. */
    private void postLevel(final float level) {
        if (levelPending) {
            return;
        }
        levelPending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                levelPending = false;
                if (levelListener != null) {
                    levelListener.setLevel(level);
                }
                if (rmsEnabled && rmsListener != null) {
                    rmsListener.onRmsLevel(level);
                }
            }
        });
    }

    /**
     * The playing time of an MP3 of constant bit rate: the bytes after the first frame header
     * against the bit rate in that header.
     */
    private long readDurationMs(String fileName) {
        InputStream in = null;
        try {
            File file = new File(AppUtils.getSoundsDir() + fileName);
            in = file.exists() ? new FileInputStream(file) : context.getAssets().open("sounds/" + fileName);
            byte[] data = new byte[4096];
            int head = 0;
            int n;
            while (head < data.length && (n = in.read(data, head, data.length - head)) > 0) {
                head += n;
            }
            long length = head;
            while ((n = in.read(data, 0, data.length)) > 0) {
                length += n;
            }
            int offset = 0;
            if (head > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
                offset = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            }
            for (int i = offset; i + 3 < head; i++) {
                if ((data[i] & 0xff) == 0xff && (data[i + 1] & 0xe0) == 0xe0) {
                    boolean mpeg1 = (data[i + 1] & 0x18) == 0x18;
                    int[] rates = mpeg1 ? new int[] {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
                            : new int[] {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
                    int index = (data[i + 2] & 0xf0) >> 4;
                    if (index > 0 && index < rates.length) {
                        return (length - i) * 8 / rates[index];
                    }
                }
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }
        return DEFAULT_REFERENCE_MS;
    }
}
