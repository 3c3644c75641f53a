package com.cydelix.mobile.android.intro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.cydelix.mobile.android.en.api.ServerSettings;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.model.ProgressSyncTask;
import com.cydelix.mobile.android.en.model.SyncTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Base of the menu-screen tests: the hub started as the start page starts it, with external storage
 * mounted, and its menu, views and dialogs tapped as the user taps them.
 */
public abstract class MenuScreenTest extends StandInTest {
	protected ActivityController<CydelixMobileAndroidActivity> hub;
	private NetworkInfo network;
	private HttpServer gate;

	@Before
	public final void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	protected final CydelixMobileAndroidActivity openHub() throws Exception {
		return openHub(new Intent());
	}

	protected final CydelixMobileAndroidActivity openHub(Intent intent) throws Exception {
		Robolectric.buildActivity(CydelixAppStartPage.class).create().destroy();
		hub = Robolectric.buildActivity(CydelixMobileAndroidActivity.class, intent).setup();
		waitForTasks();
		return hub.get();
	}

	/** Taps the menu entry and returns the screen it brought up. */
	protected final Fragment menu(int id) throws Exception {
		shadowOf(hub.get()).clickMenuItem(id);
		return front();
	}

	/** The screen on top of the hub's right pane. */
	protected final Fragment front() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		hub.get().getSupportFragmentManager().executePendingTransactions();
		return hub.get().getSupportFragmentManager().findFragmentByTag("MY_FRAGMENT");
	}

	protected final void click(int id) throws Exception {
		hub.get().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected final String text(int id) {
		return ((TextView) hub.get().findViewById(id)).getText().toString();
	}

	/** Taps a button of the alert dialog that is showing. */
	protected static void answer(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the network away, or gives it back. */
	protected final void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null) {
			network = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(online ? network : null);
	}

	/**
	 * Puts a gate in front of the server that holds the calls whose path starts with the n-th
	 * prefix until the n-th latch is counted down; everything else passes.
	 */
	protected final CountDownLatch[] holdServer(final String... prefixes) throws Exception {
		final CountDownLatch[] held = new CountDownLatch[prefixes.length];
		for (int i = 0; i < prefixes.length; i++) {
			held[i] = new CountDownLatch(1);
		}
		gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gate.setExecutor(Executors.newCachedThreadPool());
		gate.createContext("/", exchange -> {
			try {
				for (int i = 0; i < prefixes.length; i++) {
					if (exchange.getRequestURI().getPath().startsWith(prefixes[i])) {
						held[i].await();
					}
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			server.handle(exchange);
		});
		gate.start();
		ServerSettings.pointAt("http://127.0.0.1:" + gate.getAddress().getPort() + "/");
		return held;
	}

	/** Lets the syncs the screens started end, so that none runs into the next test (they are singletons). */
	@After
	public final void settle() throws Exception {
		waitFor(() -> SyncTask.getInstance().getStatus() != AsyncTask.Status.RUNNING
				&& ProgressSyncTask.getInstance().getStatus() != AsyncTask.Status.RUNNING);
		if (gate != null) {
			gate.stop(0);
		}
	}

	/** Waits until the re-sync after a change of languages has ended and closed its dialog. */
	protected static void waitForResync() throws Exception {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !DataSyncManager.getInstance().progressDialog.isShowing();
		});
	}

	protected final Intent nextStarted() {
		return shadowOf(hub.get()).getNextStartedActivity();
	}
}
