/*
 * One Robolectric test sets the shadowed microphone to give a loud signal on its first read and
 * silence after. It records against sounds/6025.mp3 and polls until the recording listener fires,
 * then checks the score.
 */
package com.cydelix.mobile.android.en.audiolib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydelix.mobile.android.en.data.TestDataLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A spoken answer is scored by its time with voice against the length of the reference sound:
 * sounds/6025.mp3 plays 1.0 s, and the microphone hears voice in its first buffer only.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

	@After
	public void quiet() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void theVoicedShareOfTheReferenceLengthIsTheScore() throws Exception {
		TestDataLayer.start();
		// Holds the sample count of the first read, the only voiced one.
		final int[] voiced = { 0 };
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// Samples alternate between +9000 and -9000 while voiced[0] is still 0, so
					// only the first buffer has voice; later reads are all zero.
					data[offset + i] = (short) (voiced[0] == 0 ? (i % 2 == 0 ? 9000 : -9000) : 0);
				}
				voiced[0] = voiced[0] == 0 ? size : voiced[0];
				return size;
			}
		});
		final boolean[] finished = { false };
		AudioRecorder recorder = new AudioRecorder(org.robolectric.RuntimeEnvironment.getApplication());
		recorder.setRecordingListener(() -> finished[0] = true);
		recorder.startRecording("6025.mp3", () -> { });
		// Polls at most 50 times with 20 ms sleeps, about one second, and idles the main looper so
		// the listener's callback can run.
		for (int wait = 0; wait < 50 && !finished[0]; wait++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(true, finished[0]);
		// For example, a first buffer of 1600 samples gives 1600 / 16000 / 1.008, about 0.099,
		// within a tolerance of 0.01.
		assertEquals(voiced[0] / 16000f / 1.008f, recorder.getScore(), 0.01f);
	}
}
