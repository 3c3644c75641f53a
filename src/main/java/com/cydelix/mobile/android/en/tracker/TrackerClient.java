/*
 * Sends a serialized event batch to the tracker server in one HTTP POST. sendEvents takes the base
 * URL from EventTracker's global flag and builds a User-Agent from the source, app version,
 * Android release, device maker and model, store and market names, and locale. It also adds a
 * device ID header and counts only status 202 as success. The device ID is an upper-case MD5 hex
 * digest of build field lengths, ANDROID_ID and the Wi-Fi MAC address, computed once and cached in
 * a static field. sendEvents and getDeviceId read EventTracker's instance, so EventTracker.init
 * must have run.
 */
package com.cydelix.mobile.android.en.tracker;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import com.reporting.analytics.ErrorReporter;
import com.cydelix.mobile.android.en.api.ServerSettings;
import com.cydelix.mobile.android.intro.AppUtils;

public class TrackerClient {
	private static volatile TrackerClient instance = null;
    /**
     * Set by getInstance and returned early by getDeviceId once present.
     */
    private static String deviceId;

	private TrackerClient() {}

	/**
	 * Creates the client and its device ID on first use; EventTracker's instance must already
	 * exist because getDeviceId reads its Context.
	 */
	public static TrackerClient getInstance() {
		if (instance == null) {
			synchronized (TrackerClient.class) {
				instance = new TrackerClient();
                deviceId = getDeviceId();
			}
		}
		
		return instance;
	}
	
	/**
	 * Returns true only when the server answers 202; any exception, including a network failure,
	 * is reported and gives false.
	 */
	public final boolean sendEvents(String events) {
		boolean result = true;
		
		try {
            // isGlobal picks ServerSettings.tracker, otherwise trackerChina, and v1/events is
            // appended to it with no separator added.
            String requestUrl = (EventTracker.getInstance().isGlobal() ? ServerSettings.tracker : ServerSettings.trackerChina) + "v1/events";

			HttpPost request = new HttpPost(requestUrl);
            StringBuilder userAgent = new StringBuilder();
            userAgent.append("Linguo");
            // The agent is the fixed prefix, then a dash and the source unless the source is
            // MULTI, then a slash and the app version.
            if (!EventTracker.getInstance().isMulti()) {
                userAgent.append("-").append(EventTracker.getInstance().getSource());
            }
            userAgent.append("/").append(EventTracker.getInstance().getAppVersion());
            userAgent.append(" (");

            userAgent.append("Android " + Build.VERSION.RELEASE).append("; ");

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // When the model already begins with the maker name, only the model is used: maker abc
            // with model abc 1 gives Abc 1, and maker abc with model x1 gives Abc x1.
            if (model.startsWith(manufacturer)) {
                userAgent.append(capitalize(model));
            } else {
                userAgent.append(capitalize(manufacturer));
                userAgent.append(" ");
                userAgent.append(model);
            }

            userAgent.append("; ").append(AppUtils.storeName).append("; ");
            userAgent.append(AppUtils.marketName).append("; ");
            String locale = EventTracker.getInstance().getLocale();
            new StringBuilder("getLocale:").append(locale);
            userAgent.append(locale);

            userAgent.append(")");
			request.addHeader("User-Agent", userAgent.toString());
            // Uses the cached ID, computing it first if needed.
            request.addHeader("X-Device-UDID", TrackerClient.getDeviceId());
			// The body is sent as UTF-8 JSON exactly as EventSerializer built it.
			StringEntity e = new StringEntity(events, "UTF-8");
			e.setContentType("application/json");
			request.setEntity(e);
			
			HttpClient client = new DefaultHttpClient();

            new StringBuilder("Sending Request URL: ").append(request.getURI());
            new StringBuilder("Sending Request Header: ").append(request.getAllHeaders()[0]);
            new StringBuilder("Sending Request Header: ").append(request.getAllHeaders()[1]);
            new StringBuilder("Sending Request Body: ").append(readBody(request.getEntity()));

			HttpResponse response;
			try {
				response = client.execute(request);
			} finally {
				// The connection manager is shut down even when execute throws; only the status
				// code is read afterwards.
				client.getConnectionManager().shutdown();
			}

            new StringBuilder("Received Response: ").append(response.getStatusLine().getStatusCode());

			int statusCode = response.getStatusLine().getStatusCode();
			// Any other status, including 200, counts as failure, so the events stay stored and
			// are resent.
			result = (statusCode == HttpURLConnection.HTTP_ACCEPTED);
		} catch (Exception e) {
			result = false;
			ErrorReporter.report(e);
		}
		
		return result;
	}

    /**
     * Reads the entity back as UTF-8 text, joining lines with no separator; a read error returns
     * whatever was read so far.
     */
    private static String readBody(HttpEntity entity) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
        } catch (Exception e) {
            // do nothing
        }
        return sb.toString();
    }

    /**
     * Upper-cases only the first character, so abc gives Abc; null or empty input gives an empty
     * string.
     */
    private static String capitalize(String string) {
        if (string == null || string.length() == 0) {
            return "";
        }
        char first = string.charAt(0);
        if (Character.isUpperCase(first)) {
            return string;
        } else {
            return Character.toUpperCase(first) + string.substring(1);
        }
    }

    /**
     * Returns the cached ID when present, otherwise derives and caches a new one; returns null if
     * MD5 is unavailable.
     */
    private static String getDeviceId() {
        Context context = EventTracker.getInstance().getContext();
        String result = "";
        String id = "35";

        if (TrackerClient.deviceId != null) {
            return TrackerClient.deviceId;
        } else {
            // Each Build field adds the last digit of its length, so a 7-character BOARD adds 7
            // and a 12-character one adds 2.
            id = id +
                    Build.BOARD.length()%10 +
                            Build.BRAND.length()%10+
                            Build.CPU_ABI.length()%10 +
                            Build.DEVICE.length()%10 +
                            Build.DISPLAY.length()%10 +
                            Build.HOST.length()%10 +
                            Build.ID.length()%10 +
                            Build.MANUFACTURER.length()%10 +
                            Build.MODEL.length()%10 +
                            Build.PRODUCT.length()%10 +
                            Build.TAGS.length()%10 +
                            Build.TYPE.length()%10 +
                            Build.USER.length()%10; //13 digits

            String serial = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Both values are joined as strings, so a null from either adds the text null to the
            // hashed input.
            String macAddress = wm.getConnectionInfo().getMacAddress();

            /* add serial and macAddress */
            id += serial + macAddress;

            MessageDigest digest;
            try {
                digest = java.security.MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                ErrorReporter.report(e);
                return null;
            }
            // Hashes the combined string's bytes in the platform default charset with MD5, which
            // yields 16 bytes.
            digest.update(id.getBytes(), 0, id.length());
            byte[] hashID=digest.digest();

            StringBuilder buf = new StringBuilder(result);
            for (byte aHashID : hashID) {
                // Masking to 0 through 255 keeps negative bytes from printing as long hex; values
                // up to 0xF get a leading zero, so 0x0A gives 0a and 0xAB gives ab, for 32
                // characters in all.
                int b = aHashID & 0xFF;
                if (b <= 0xF) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(b));
            }

            // Upper-casing turns 0a into 0A, so the ID uses only digits and capital letters.
            result = buf.toString().toUpperCase();

            // Caching here makes later calls return the same ID without reading device state
            // again.
            TrackerClient.deviceId = result;

            return result;
        }
    }

}
