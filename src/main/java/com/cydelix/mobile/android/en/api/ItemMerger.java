/*
 * Each call builds form parameters that start with the learning and reference language codes, adds
 * its own fields, and posts them through ApiClient, returning the server's ApiResponse unchanged.
 * Lists are sent as JSON array text in a single parameter.
 */
package com.cydelix.mobile.android.en.api;

import com.cydelix.mobile.android.en.model.LanguageManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Sends what the user made on this device to the account: the registration, the completed
 * tutorials, the known letters of the alphabet and support messages.
 */
public final class ItemMerger {

  public static ApiResponse register(String email, String password, String firstName) {
    List<NameValuePair> args = languageArgs();
    args.add(new BasicNameValuePair("email", email));
    args.add(new BasicNameValuePair("password", password));
    args.add(new BasicNameValuePair("firstname", firstName));
    return ApiClient.post("api2/register", args);
  }

  /** Reports the tutorials completed here; TutorialManager.syncProgress reads them back. */
  public static ApiResponse merge(List<Integer> packageIds) {
    List<NameValuePair> args = languageArgs();
    // The ids become one JSON array string, e.g. [3, 7] is sent as completed=[3,7].
    args.add(new BasicNameValuePair("completed", new JSONArray(packageIds).toString()));
    return ApiClient.post("api2/learning_progress", args);
  }

  /** Reports the letters known here; RussianAlphabet.fetchAlphabet reads them back. */
  public static ApiResponse mergeItems(List<Character> letters) {
    JSONArray characters = new JSONArray();
    for (Character letter : letters) {
      // Each letter goes in as a one-character string, so 'A' and 'B' give ["A","B"].
      characters.put(letter.toString());
    }
    List<NameValuePair> args = languageArgs();
    args.add(new BasicNameValuePair("characters", characters.toString()));
    return ApiClient.post("api2/alphabet", args);
  }

  public static ApiResponse submitFeedback(String message, Integer mood, Integer subject) {
    List<NameValuePair> args = languageArgs();
    args.add(new BasicNameValuePair("message", message));
    // String.valueOf turns a null mood or subject into the text "null".
    args.add(new BasicNameValuePair("mood", String.valueOf(mood)));
    args.add(new BasicNameValuePair("subject", String.valueOf(subject)));
    return ApiClient.post("api2/feedback", args);
  }

  /**
   * A new list each time, since every caller appends its own fields to it.
   */
  private static List<NameValuePair> languageArgs() {
    List<NameValuePair> args = new ArrayList<NameValuePair>();
    // Read at call time, so a language change applies to the next request.
    args.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("reference_language", LanguageManager.getReferenceLanguage().getLocaleCode()));
    return args;
  }
}
