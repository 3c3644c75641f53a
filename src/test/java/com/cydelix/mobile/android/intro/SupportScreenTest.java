/*
 * Walks a support message through the hub's menu: a mood and a subject are picked, and the mood
 * stays the only one selected after a pause and resume. A whitespace-only message is refused with
 * an error and the button is enabled again. A real message then reaches the server's feedback. The
 * hub, the server and the helper methods come from MenuScreenTest.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.cydelix.mobile.android.de.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SupportScreenTest extends MenuScreenTest {

	@Test
	public void aMessageWithMoodAndSubjectIsSentAndARefusedOneCanBeSentAgain() throws Exception {
		openHub();
		menu(R.id.action_support);
		click(R.id.support_mood_icon_1);
		// Back from another app the chosen mood stays the only one marked.
		hub.pause().resume();
		assertTrue(hub.get().findViewById(R.id.support_mood_icon_1).isSelected());
		assertFalse(hub.get().findViewById(R.id.support_mood_icon_2).isSelected());
		click(R.id.support_subject_icon_3);
		SupportMessageFragment message = (SupportMessageFragment) front();

		View submit = hub.get().findViewById(R.id.support_message_submit_button);
		// Submit starts disabled while the input is empty.
		assertFalse(submit.isEnabled());
		EditText input = (EditText) hub.get().findViewById(R.id.support_message_input_text);
		input.setText("  ");
		hub.pause().resume();
		// Whitespace alone enables the button, so blank text is refused only when the message is
		// sent.
		assertTrue(submit.isEnabled());
		click(R.id.support_message_submit_button);
		// The button comes back on once the refused send has finished, and only then is the error
		// label read.
		waitFor(() -> submit.isEnabled());
		assertEquals(View.VISIBLE, hub.get().findViewById(R.id.support_screen_error_label).getVisibility());
		assertEquals("Please write a message.", text(R.id.support_screen_error_label));

		input.setText("Danke!");
		click(R.id.support_message_submit_button);
		waitFor(() -> hub.get().findViewById(R.id.thank_you_message_label).getVisibility() == View.VISIBLE);
		// Only "Danke!" arrived, so the blank attempt never reached the server.
		assertEquals(Arrays.asList("Danke!"), server.feedback());
		// The icons are numbered from 1 and the fields from 0: mood icon 1 gives 0 and subject
		// icon 3 gives 2.
		assertEquals(0, message.mood);
		assertEquals(2, message.subject);
	}
}
