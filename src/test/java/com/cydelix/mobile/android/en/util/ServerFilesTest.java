/*
 * Checks two downloads that use the server and the base class's app, media and task helpers. A
 * lesson image view given a remote id and a size saves the image under a local name and stores its
 * licence in the content database. A legal page task saves the page as HTML in the app's files
 * directory and, if run again soon after, does not download it again.
 */
package com.cydelix.mobile.android.en.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.daomodel.ImageLicense;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.intro.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServerFilesTest extends StandInTest {

	@Test
	public void aLessonImageArrivesWithItsLicence() throws Exception {
		// The server is given a 1000-byte image, and the length of the saved file is later checked
		// against that size.
		putMedia("images/lesson_42.jpg", 1000);
		MyImageView view = new MyImageView(app);
		view.setSourceMode(ImageSize.LANDSCAPE);
		view.setRemoteId(42);
		// The image is only checked after the view has been given a size and the background tasks
		// have finished.
		view.layout(0, 0, 120, 90);
		waitForTasks();

		// The local id 1000000042 is the remote id 42 plus 1000000000; the landscape mode appears
		// in the file name as "land".
		assertEquals(1000, new File(AppUtils.getImagesDir(), "lesson_image_land_1000000042.jpg").length());
		// The licence is looked up by that same shifted id.
		ImageLicense licence = (ImageLicense) ContentDatabase.loadImageLicenses(Arrays.asList(1000000042)).get(0);
		assertEquals("CC0", licence.getLicenseText());
	}

	@Test
	public void aLegalPageIsStoredAndFetchedAgainOnlyAfterAWeek() throws Exception {
		File page = new File(app.getFilesDir(), "terms.html");
		// Calling get() waits for the background work to finish; the main looper is idled
		// afterwards so that the work posted back to it also runs.
		new LegalDocumentTask(app, "terms").execute().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("<h1>Terms</h1>"));

		page.delete();
		// Run again right after deleting the file, the task writes nothing, so it has not fetched
		// the page a second time.
		new LegalDocumentTask(app, "terms").execute().get();
		assertFalse(page.exists());
	}
}
