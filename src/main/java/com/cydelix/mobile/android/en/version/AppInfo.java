/*
 * Reads the installed package's version name and code and several values from the application's
 * manifest meta-data, each through a static method that asks the PackageManager about the app's
 * own package. Each reader starts from a default of an empty name, 0, false or "en". If the
 * package lookup throws NameNotFoundException, the reader reports it to ErrorReporter and returns
 * that default. The version getters use AppUtils.appContext, so it must be set before they are
 * called, while the meta-data getters take a Context argument. getInstance hands out a lazily
 * created instance even though every reader is static.
 */
package com.cydelix.mobile.android.en.version;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.reporting.analytics.ErrorReporter;
import com.cydelix.mobile.android.intro.AppUtils;

/**
 * A util class for reading the app's version and the meta-data from its manifest.
 */
public final class AppInfo {

	private static AppInfo instance ;

	public static AppInfo getInstance () {
		if (instance == null) {
			instance = new AppInfo() ;
		}
		return instance ;
	}

	public static String getVersionName() {
		String versionName= "";
		try {
			// Flags 0 request a plain PackageInfo, which is enough for versionName and
			// versionCode.
			versionName = AppUtils.appContext.getPackageManager().getPackageInfo(
					AppUtils.appContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			ErrorReporter.report(e);
		}
		return versionName;
	}

	public static int getVersionCode() {
		int versionCode= 0;
		try {
			versionCode = AppUtils.appContext.getPackageManager().getPackageInfo(
					AppUtils.appContext.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			ErrorReporter.report(e);
		}
		return versionCode;
	}

	public static boolean isMultiLanguageApp( Context context) {
		boolean multiLanguage = false;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			// Bundle.getBoolean returns false when the key is absent, so a missing entry and a
			// failed lookup give the same answer.
			multiLanguage = bundle.getBoolean("is_multi_language_app");
		} catch (NameNotFoundException e) {
			ErrorReporter.report(e);
		}
		return multiLanguage;
	}

	public static String getLearningLanguage(Context context) {
		String learningLanguage = "en";
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			// Bundle.getString returns null for an absent key, so the "en" default survives only
			// when the package lookup itself fails.
			learningLanguage = bundle.getString("learning_language");
		} catch (NameNotFoundException e) {
			ErrorReporter.report(e);
		}
		return learningLanguage;
	}

	public static int getDatabaseVersion(Context context) {
		int databaseVersion = 0;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			// An absent key reads as 0, the same as the default returned after a failed lookup, so
			// callers cannot tell the two cases apart.
			databaseVersion = bundle.getInt("database_version");
		} catch (NameNotFoundException e) {
			ErrorReporter.report(e);
		}
		return databaseVersion;
	}


	public static int getUserDatabaseVersion(Context context) {
		int userDatabaseVersion = 0;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			// As with the database version, an absent key gives 0.
			userDatabaseVersion = bundle.getInt("user_database_version");
		} catch (NameNotFoundException e) {
			ErrorReporter.report(e);
		}
		return userDatabaseVersion;
	}


	public static boolean isAmazonBuild(Context context) {
		boolean amazonBuild = false;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			// Reads the boolean build flag from the meta-data; an absent key gives false.
			amazonBuild = bundle.getBoolean("is_amazon_build");
		} catch (NameNotFoundException e) {
			ErrorReporter.report(e);
		}
		return amazonBuild;
	}
}
