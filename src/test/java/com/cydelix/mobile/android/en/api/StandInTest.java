package com.cydelix.mobile.android.en.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cydelix.mobile.android.en.data.TestDataLayer;
import com.cydelix.mobile.android.en.model.RegisterTask;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.ImageCache;
import com.cydelix.mobile.android.intro.SignInType;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.StandInServer;

/**
 * Base of the tests that talk to the server: the server stand-in runs on a free port with a media
 * folder of its own, the app points at it, and the data layer and the image cache are started as
 * the start page starts them.
 */
public abstract class StandInTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected StandInServer server;
	protected File media;
	protected Application app;

	@Before
	public final void startServer() throws Exception {
		media = folder.newFolder("media");
		server = new StandInServer(media).start(0);
		ServerSettings.pointAt(server.url());
		app = TestDataLayer.start();
		ImageCache.initialize(app, "medium");
	}

	@After
	public final void stopServer() {
		server.stop();
	}

	/** Puts a file of size bytes into the server's media, e.g. "images/9005.jpg". */
	protected final void putMedia(String path, int size) throws Exception {
		File file = new File(media, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
	}

	/** Gives this test's device an id of its own, which its events carry (deviceEvents). */
	protected static void ownDevice() {
		UserPreferences.setCydelixUuid(UUID.randomUUID().toString());
	}

	/**
	 * The events that this test's device sent: tracker workers that earlier tests started live on and
	 * may send their stored events here too.
	 */
	protected final List<JSONObject> deviceEvents() {
		List<JSONObject> own = new ArrayList<>();
		for (JSONObject event : server.events()) {
			if (event.optString("uuid").equals(UserPreferences.getCydelixUuid())) {
				own.add(event);
			}
		}
		return own;
	}

	/**
	 * Sends the stored events, as the next start of the app does, and waits until one of each name has reached
	 * the server; gives the latest of the last name.
	 */
	protected final JSONObject sentEvent(String... names) throws Exception {
		EventTracker.init(app, true, "DEU");
		JSONObject[] found = new JSONObject[1];
		for (String name : names) {
			found[0] = null;
			waitFor(() -> {
				for (JSONObject event : server.events()) {
					if (event.getString("name").equals(name)) {
						found[0] = event;
					}
				}
				return found[0] != null;
			});
		}
		return found[0];
	}

	/** Registers Ann with the given address, as the register screen does; she stays logged in. */
	protected static void register(String email) throws Exception {
		assertNull(new RegisterTask(null, SignInType.NORMAL, "Ann", email, "secret1").execute().get());
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Waits until the tasks the app started on its background pool, and those their results start,
	 * are done and have reported. A task that a worker has only just taken from the queue shows in
	 * no count for a moment, so the pool must stay idle across a pause.
	 */
	protected static void waitForTasks() throws Exception {
		ThreadPoolExecutor pool = AsyncTaskExecutor.lowPriorityExecutor;
		long done;
		do {
			waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
			done = pool.getCompletedTaskCount();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (pool.getTaskCount() != done);
	}
}
