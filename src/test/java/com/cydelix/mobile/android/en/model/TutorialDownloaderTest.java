/*
 * Tests TutorialDownloader against the server of StandInTest. The first test downloads tutorial
 * 102 with a listener that records the progress percents and the outcome. It checks that only the
 * tutorial's own media arrived at full size and that the temp directory is empty, then asks for an
 * unknown tutorial and expects failure. The second test puts a second HttpServer in front of the
 * test server. That front server cancels the download as soon as the zip path is requested and
 * only then forwards the request, so the cancel lands while the download is under way.
 */
package com.cydelix.mobile.android.en.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydelix.mobile.android.en.api.ServerSettings;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.intro.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorialDownloaderTest extends StandInTest {

	@Test
	public void aTutorialZipDownloadsItsOwnMediaWithProgressAndAnUnknownOneFails() throws Exception {
		// The files are large enough that the length checks below tell a whole file from a partial
		// one.
		putMedia("images/5012.jpg", 300000);
		putMedia("sounds/6017.mp3", 300000);
		// A picture of tutorial 101 only.
		putMedia("images/5001.jpg", 1000);
		Tutorial tutorial = ContentDatabase.findTutorial(11, 1, 102);
		assertFalse(tutorial.isDownloaded());
		// Both lists are final so the anonymous listener can add to them.
		final List<Integer> progress = new ArrayList<Integer>();
		final List<String> outcome = new ArrayList<String>();
		DownloadListener listener = new DownloadListener() {
			// onStart reports success and onFinished failure (TutorialDownloadTask.onPostExecute).
			public void onStart() {
				outcome.add("done");
			}

			public void onProgress(int percent) {
				progress.add(percent);
			}

			public void onFinished() {
				outcome.add("failed");
			}
		};
		TutorialDownloader.getInstance().startDownload(tutorial, listener);
		// The download runs in the background, so waitFor polls until the listener reports an
		// outcome.
		waitFor(() -> !outcome.isEmpty());

		assertEquals("done", outcome.get(0));
		// The last progress value reported is 100.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertEquals(300000, new File(AppUtils.getImagesDir(), "5012.jpg").length());
		assertEquals(300000, new File(AppUtils.getSoundsDir(), "6017.mp3").length());
		// The file is on the server yet is not fetched, because the download takes only the media
		// of the tutorial it serves.
		assertFalse(new File(AppUtils.getImagesDir(), "5001.jpg").exists());
		assertTrue(tutorial.isDownloaded());
		// Nothing is left in the temp directory after a successful download.
		assertEquals(0, new File(AppUtils.getTmpDir()).list().length);

		// The server does not know this tutorial; the same listener is reused, so its outcome
		// becomes the second entry.
		Tutorial unknown = new Tutorial(999L, 11L, 1L, 3, "deu_999", 0, false, false, null, null);
		TutorialDownloader.getInstance().startDownload(unknown, listener);
		waitFor(() -> outcome.size() == 2);
		assertEquals("failed", outcome.get(1));
		assertFalse(unknown.isDownloaded());
	}

	@Test
	public void aCancelledDownloadLeavesNoHalfFiles() throws Exception {
		putMedia("images/5012.jpg", 300000);
		final Tutorial tutorial = ContentDatabase.findTutorial(11, 1, 102);
		// In front of the stand-in: the user cancels just as the zip is asked for.
		final List<String> served = new ArrayList<String>();
		// Port 0 lets the system choose a free port, which is read back below for pointAt.
		HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		front.createContext("/", exchange -> {
			// The cancel is made before the request is forwarded, so it is in place by the time
			// the zip is answered.
			if (exchange.getRequestURI().getPath().startsWith("/download/")) {
				TutorialDownloader.getInstance().cancelDownload(tutorial);
			}
			server.handle(exchange);
			// Paths are recorded after handling, so the wait below counts finished requests.
			served.add(exchange.getRequestURI().getPath());
		});
		front.start();
		// Routes the app's server calls through the front server.
		ServerSettings.pointAt("http://127.0.0.1:" + front.getAddress().getPort() + "/");

		TutorialDownloader.getInstance().startDownload(tutorial, null);
		// Waits for two finished requests and then for the background tasks, before stopping the
		// front server at once.
		waitFor(() -> served.size() == 2);
		waitForTasks();
		front.stop(0);

		// After the cancel no download is running, the temp directory is empty, and neither a
		// media file nor the downloaded flag is left behind.
		assertFalse(TutorialDownloader.getInstance().isDownloading(tutorial));
		assertEquals(0, new File(AppUtils.getTmpDir()).list().length);
		assertFalse(new File(AppUtils.getImagesDir(), "5012.jpg").exists());
		assertFalse(tutorial.isDownloaded());
	}
}
