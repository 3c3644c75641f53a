package com.cydelix.mobile.android.intro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.cydelix.mobile.android.de.BuildConfig;
import com.cydelix.mobile.android.en.version.AppInfo;
import com.reporting.analytics.ErrorReporter;

import java.io.File;

/**
 * App-wide state and device helpers. init() sets appContext and the store names; it runs first at
 * start. The media directories lie in the app's external files directory, the databases in its
 * databases directory; every directory path ends in "/".
 */
public final class AppUtils {

	public static Context appContext;
	/** The activity in front, set by the activities themselves. */
	public static Activity currentActivity;
	/** The store the app was built for, and the name of its market app (tracker user agent). */
	public static String storeName;
	public static String marketName;

	private AppUtils() {
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		boolean amazon = AppInfo.isAmazonBuild(appContext);
		storeName = amazon ? "amazon" : "google";
		marketName = amazon ? "Amazon Appstore" : "Google Play";
	}

	public static boolean hasInternetConnection() {
		ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getDatabasesDir(Context context) {
		File dir = context.getDatabasePath("userdata.sqlite").getParentFile();
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	private static String getMediaDir(String name) {
		File dir = new File(appContext.getExternalFilesDir(null), name);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static String getImagesDir() {
		return getMediaDir("images");
	}

	public static String getSoundsDir() {
		return getMediaDir("sounds");
	}

	public static String getTmpDir() {
		return getMediaDir("tmp");
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes where the databases lie. */
	public static long getInternalFreeSpace() {
		return appContext.getFilesDir().getUsableSpace();
	}

	/** Free bytes where the media lie. */
	public static long getExternalFreeSpace() {
		return appContext.getExternalFilesDir(null).getUsableSpace();
	}

	/** Deletes the downloaded images, sounds and temporary files. */
	public static void clearCacheDirs() {
		for (String dir : new String[] { getImagesDir(), getSoundsDir(), getTmpDir() }) {
			for (File file : new File(dir).listFiles()) {
				file.delete();
			}
		}
	}

	public static String getDeviceId() {
		return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The app id sent with a Google+ sign-in: the package name the app is listed under. */
	public static String getGooglePlusAppId() {
		return appContext.getPackageName();
	}

	public static boolean hasMicrophone() {
		return appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}

	/** Developer aids (such as the trainer's skip button) show only in debug builds. */
	public static boolean isDevMode() {
		return BuildConfig.DEBUG;
	}

	/**
	 * Remembers the screen in front for crash reports. Fragments and views that stand for a
	 * screen call it too.
	 */
	public static void setCurrentView(String name) {
		ErrorReporter.setValue("CurrentView", name);
	}

	public static void onScreenShown(String name) {
		setCurrentView(name);
	}

	/** Opens the app's page in the store the app was built for, or on the web without a store app. */
	public static void openAppStore(Activity activity, String packageName) {
		boolean amazon = AppInfo.isAmazonBuild(activity);
		String market = amazon ? "amzn://apps/android?p=" : "market://details?id=";
		String web = amazon ? "https://www.amazon.com/gp/mas/dl/android?p=" : "https://play.google.com/store/apps/details?id=";
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web + packageName)));
		}
	}
}
