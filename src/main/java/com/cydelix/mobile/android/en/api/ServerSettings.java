package com.cydelix.mobile.android.en.api;

/**
 * The addresses of every server the app talks to, read from here alone: the API, the media host
 * (images and sounds), the tracker (global and China) and the legal pages. They ship pointing at
 * the local server stand-in (stubs/server, started on port 8765); a test points them at its own.
 */
public final class ServerSettings {
  public static final String LOCAL = "http://127.0.0.1:8765/";

  public static String api = LOCAL;
  public static String media = LOCAL;
  public static String tracker = LOCAL;
  public static String trackerChina = LOCAL;
  public static String legal = LOCAL;

  /** Points every address at one server, e.g. "http://127.0.0.1:40123/". */
  public static void pointAt(String baseUrl) {
    api = media = tracker = trackerChina = legal = baseUrl;
  }
}
