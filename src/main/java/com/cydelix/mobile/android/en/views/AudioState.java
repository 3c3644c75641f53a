package com.cydelix.mobile.android.en.views;

/**
 * States of an AudioButton. READY and STOPPED show the button idle, and PLAY shows it playing.
 */
public final class AudioState {
    public static final int IDLE = 1;
    public static final int PLAYING = 2;
    public static final int RECORDING = 3;
    public static final int READY = IDLE;
    public static final int PLAY = PLAYING;
    public static final int STOPPED = IDLE;

    private AudioState() {
    }
}
