/*
 * Signs users in through the server, by email and password, by Facebook or Google token, or by
 * registration, and stores the resulting account in UserPreferences and the "userInfo" shared
 * preferences. A status code of 0 marks success throughout. Successful email, Google and
 * registration responses, and the Facebook path through refreshLogin, all end in
 * processLoginResponse, which saves the auth token, user properties, per-language premium entries,
 * the vocab flag and the user image. logout clears the account values, resets sync dates and
 * closes the Facebook session on its own thread. The remaining methods validate registration
 * fields, request emails, or read the stored state back.
 */
package com.cydelix.mobile.android.en.model;

import android.content.SharedPreferences;

import com.reporting.analytics.ErrorReporter;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.intro.DataSyncManager;
import com.cydelix.mobile.android.en.api.ApiClient;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.api.ItemMerger;
import com.cydelix.mobile.android.en.api.ServerSettings;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.util.ImageCache;
import com.cydelix.mobile.android.en.util.Md5Signer;
import com.cydelix.mobile.android.en.util.SoundDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains static methods to handle account information;
 * e.g. login, sync.
 */
public final class AccountService {
  /**
   * Both singletons are fetched once, when the class is initialized, and are shared by every
   * static method below.
   */
  private static UserPreferences prefs = UserPreferences.getInstance();
  private static UserDataStore dataStore = UserDataStore.getInstance();

  /**
   * Posts the Facebook token with both language locale codes and the app's package name. On
   * success it stores the returned email and auth token, then returns the result of refreshLogin
   * instead of the Facebook response.
   */
  public static ApiResponse loginWithFacebook(String fbAccessToken) {
    // prepare arguments
    List<NameValuePair> args = new ArrayList<NameValuePair>();
    args.add(new BasicNameValuePair("fb_access_token", fbAccessToken));
    args.add(new BasicNameValuePair("learning_language",
                                    LanguageManager.getLearningLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("reference_language",
                                    LanguageManager.getReferenceLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("mobile_app_id", AppUtils.appContext.getPackageName()));
    // make call
    ApiResponse response = ApiClient.post("api2/facebook_login", args);

    if (response.getStatusCode() == 0) {
      
      new StringBuilder("performFacebookLogin response: ").append(response.getData());
      try {
        // JSONObject.get throws when a key is absent, so a response lacking login_token, email or
        // auth_token ends in the catch below with error code 1002.
        JSONObject jsonData = (JSONObject)response.getData();

        jsonData.get("login_token");
        String email = (String)jsonData.get("email");
        String authToken = (String)jsonData.get("auth_token");

        // The token must be stored before refreshLogin runs, because refreshLogin reads it from
        // preferences and would otherwise answer with status -1.
        prefs.setUserName(email);
        UserPreferences.setAuthToken(authToken);
        
        response = refreshLogin();
      } catch (Exception ex) {
        ErrorReporter.report(ex);
        response = ApiResponse.error(ex, 1002);
      }
    }
    
    return response;
  }
  
  /**
   * Posts the Google token to the generic OAuth endpoint, with provider "google" and the Google
   * Plus app id from AppUtils.
   */
  public static ApiResponse loginWithGoogle(String accessToken) {
    String appId = AppUtils.getGooglePlusAppId();

    // prepare arguments
    List<NameValuePair> args = new ArrayList<NameValuePair>();
    args.add(new BasicNameValuePair("access_token", accessToken));
    args.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("reference_language", LanguageManager.getReferenceLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("provider", "google"));
    args.add(new BasicNameValuePair("app_id", appId));
    
    // make call
    ApiResponse response = ApiClient.post("api2/oauth_login", args);
    
    if (response.getStatusCode() == 0) {
      new StringBuilder("performGooglePlusLogin response: ").append(response.getData());
      
      UserPreferences prefs = UserPreferences.getInstance();
      SharedPreferences userInfo = prefs.context.getSharedPreferences("userInfo", 0);
      SharedPreferences.Editor settingsEditor = userInfo.edit();
      // The login type is committed before the response is parsed, so it stays "Google+" even if
      // processLoginResponse later fails.
      settingsEditor.putString("LoginType", "Google+");
      settingsEditor.commit();
      
      response = processLoginResponse(response);
    }
    
    return response;
  }
  
  /**
   * Performs the login request with the account information given.
   * If successful, the auth_token and the account properties are stored
   * in the preferences.
   */
  public static ApiResponse login(String email, String password) {
    // make call
    List<NameValuePair> args = new ArrayList<NameValuePair>();
    // Unlike the other requests, only the learning language is sent here, not the reference
    // language.
    args.add(new BasicNameValuePair("email", email));
    args.add(new BasicNameValuePair("password", password));
    args.add(new BasicNameValuePair("learning_language",
                                    LanguageManager.getLearningLanguage().getLocaleCode()));
    
    ApiResponse response = ApiClient.post("api2/login", args);
    
    if (response.getStatusCode() == 0) {
      response = processLoginResponse(response);
    }    
    return response;
  }
  
  /**
   * Refreshes current login based on auth_token in preferences.
   */
  public static ApiResponse refreshLogin() {
    ApiResponse response;
    
    // An empty token is the logged-out state; logout writes "" here.
    String authToken = UserPreferences.getAuthToken();
    if (!"".equals(authToken)) {
      List<NameValuePair> args = new ArrayList<NameValuePair>();
      args.add(new BasicNameValuePair("learning_language",
                                      LanguageManager.getLearningLanguage().getLocaleCode()));
      response = ApiClient.get("api2/login", args);
      if (response.getStatusCode() == 0) {
        response = processLoginResponse(response);
      } else if (response.getStatusCode() == 403) {
        DataSyncManager.getInstance().logout();
      }
      
    } else {
      // Status -1 with this message tells the caller that no token is stored; no request is made.
      response = new ApiResponse(-1, "user was never logged in", "");
    }
    return response;
  }
  
  public static ApiResponse registerUser(String firstName, String email, String password) {
    // ItemMerger.register takes email, password and firstName in that order, which differs from
    // this method's parameter order.
    ApiResponse response = ItemMerger.register(email, password, firstName);
    if (response.getStatusCode() == 0) {
      response = processLoginResponse(response);
    }
    return response;
  }

  /**
   * Errors are handled at two levels. A failure to read the response data as a JSONObject is
   * reported and returned as error 1002. Any failure after that is only reported, so the caller
   * still gets the original success response with the account partly stored. For example, with
   * "account" present but "properties" missing, the email and token are saved and every step from
   * properties on is skipped.
   */
  private static ApiResponse processLoginResponse(ApiResponse response) {
    try {
      JSONObject data = (JSONObject)response.getData();

      try {
        // read basic account preferences
        JSONObject account = (JSONObject)data.get("account");
        String email = (String)account.get("email");
        String authToken = (String)account.get("auth_token");
        // The email is stored here, before the premium signatures below, because they read the
        // user name back.
        prefs.setUserName(email);
        UserPreferences.setAuthToken(authToken);
        
        // read extended account preferences
        JSONObject properties = (JSONObject)data.get("properties");
        // Throws when user_id or uuid is missing, which skips all remaining steps through the
        // inner catch.
        storeUserProperties(properties);

        // Premium entries are rebuilt only when the response lists learnable_languages. Every
        // language's entry is removed first, so a language missing from the new list loses
        // premium; then the listed ones are written.
        if (properties.has("learnable_languages")) {
          JSONArray learnableLanguages = (JSONArray)properties.get("learnable_languages");
          
          // clean out all stored purchases
          for (LanguageBase language : (List<LanguageBase>) Language.getAll()) {
            String iso = language.getIsoCode();
            SharedPreferences userInfo = UserPreferences.context.getSharedPreferences("userInfo", 0);
            SharedPreferences.Editor settingsEditor = userInfo.edit();
            // Putting null removes the HasPremium key for this ISO code.
            settingsEditor.putString("HasPremium" + iso, null);
            settingsEditor.commit();
          }
          
          // store the premium access listed in the response
          for (int i = 0; i < learnableLanguages.length(); i++) {
            JSONObject l = (JSONObject)learnableLanguages.get(i);
            // The clearing loop keys entries by getIsoCode(), so this "language" value addresses
            // the same entry only when it uses that same form.
            String langName = (String)l.get("language");
    
            SharedPreferences userInfo = UserPreferences.context.getSharedPreferences("userInfo", 0);
            SharedPreferences.Editor settingsEditor = userInfo.edit();
            // The stored value is a signature from Md5Signer over the user name and the language,
            // not a plain flag.
            settingsEditor.putString("HasPremium" + langName, Md5Signer.signPayload(UserPreferences.getUserName(), langName));
            settingsEditor.commit();

            // If unlimited_access is true, "unlimited" is stored. Otherwise valid_until is
            // required, and its absence throws, leaving the later languages in the list
            // unprocessed.
            if (l.has("unlimited_access") && (Boolean)l.get("unlimited_access")) {
              UserPreferences.setPremiumValidUntil(langName, "unlimited");
            } else {
              String validDate = (String)l.get("valid_until");
              UserPreferences.setPremiumValidUntil(langName, validDate);
            }
          }
          
          // This is logged after all entries are written, so it reflects the new premium state for
          // the current learning language.
          ErrorReporter.logEvent("UserIsPremium", prefs.hasPremium(LanguageManager.getLearningLanguage().getIsoCode()));

        }
        
        boolean hasVocab;
        // has_vocab defaults to false when absent, and the flag is always written, overwriting any
        // earlier value.
        if (properties.has("has_vocab")) {
          hasVocab = properties.getBoolean("has_vocab");
        } else {
          hasVocab = false;
        }
        
        SharedPreferences userInfo = UserPreferences.context.getSharedPreferences("userInfo", 0);
        SharedPreferences.Editor settingsEditor = userInfo.edit();
        settingsEditor.putBoolean("IsVocab", hasVocab);
        settingsEditor.commit();
        
        // The image id was just stored by storeUserProperties. An id of 0 means no image, and an
        // image that is already cached is not downloaded again.
        int imageId = UserPreferences.getUserImageId();
        if (imageId != 0 && !ImageCache.isImageCached(imageId)) {

          // For example, image id 42 yields media + "image/134x155/42.jpg", which is saved as
          // 42.jpg in the images directory.
          String url = ServerSettings.media + "image/" +
                  134 + "x155" + "/" 
                  + imageId + ".jpg";
          
          // The directory is created first so that the download has somewhere to write.
          new File(ImageCache.getImagesDirectory()).mkdirs();
          
          SoundDownloader.downloadFile(url, ImageCache.getImagesDirectory() + imageId + ".jpg");
        }


      } catch (Exception ex) {
        ErrorReporter.report(ex);
      }
      
    } catch (Exception ex) {
      ErrorReporter.report(ex);
      response = ApiResponse.error(ex, 1002);
    }
    return response;
  }
  
  /**
   * user_id and uuid are required, and a missing one throws JSONException to the caller.
   * displayname, validated and image_id are optional, defaulting to "", false and 0. All setters
   * run after every read, so a missing uuid stores none of these values.
   */
  private static void storeUserProperties(JSONObject properties) throws JSONException {
    int userId = properties.getInt("user_id");
    String uuid = (String)properties.get("uuid");
    String displayname = "";      
    try {
      displayname = properties.getString("displayname");
    } catch (JSONException ex) {
      // A missing or invalid displayname is reported but is not fatal; the nick becomes "".
      ErrorReporter.report(ex);
    }
    boolean validated = false;
    if (properties.has("validated")) {
      validated = properties.getBoolean("validated");
    }

    int userImageId = 0;
    if (properties.has("image_id")) {
      userImageId = properties.getInt("image_id");
    }
    
    UserPreferences.setVerified(validated);
    UserPreferences.setUserImageId(userImageId);
    UserPreferences.setCydelixId(userId);
    UserPreferences.setCydelixUuid(uuid);
    UserPreferences.setUserNick(displayname);
  }
  
  /**
   * Validates the specified firstname against the online server.
   * @param userName first name of user.
   * @return if invalid, a response with status 1 and the error message; otherwise the server response.
   */
  public static ApiResponse validateFirstName(String userName) {
    // Sends only the first name field to the shared register/validate endpoint; validateEmail uses
    // the same endpoint with the email field.
    List<NameValuePair> args = new ArrayList<NameValuePair>();
    args.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("reference_language", LanguageManager.getReferenceLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("firstname", userName));
    ApiResponse response = ApiClient.post("api2/register/validate", args);
    
    if (response.getStatusCode() == 0) {
      response = parseValidationResponse(response, "firstname");
    }

    return response;
  }
  
  /**
   * Validates the specified email address against the online server.
   * @param email address which will be validated.
   * @return if invalid, a response with status 1 and the error message; otherwise the server response.
   */
  public static ApiResponse validateEmail(String email) {
    List<NameValuePair> args = new ArrayList<NameValuePair>();
    args.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("reference_language", LanguageManager.getReferenceLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("email", email));
    ApiResponse response = ApiClient.post("api2/register/validate", args);
    
    if (response.getStatusCode() == 0) {
      response = parseValidationResponse(response, "email");
    }
    
    return response;
  }
  
  /**
   * If the response data contains the field's key, that is a validation error, and its first
   * message becomes a status-1 response; for example, {"email": ["already taken"]} gives
   * ApiResponse(1, "already taken", null). Without the key, the server response passes through
   * unchanged. An empty array, or data that is not a JSONObject, is reported and becomes error
   * 1002.
   */
  private static ApiResponse parseValidationResponse(ApiResponse response, String fieldName) {
    try {
      JSONObject data = (JSONObject)response.getData();
      if (data.has(fieldName)) {
        JSONArray arr = (JSONArray)data.get(fieldName);
        if (arr.length() == 0) {
          throw new IndexOutOfBoundsException("array '" + fieldName + "' from response is empty");
        }
        String message = arr.getString(0);
        response = new ApiResponse(1, message, null);
      }
    } catch (Exception ex) {
      ErrorReporter.report(ex);
      response = ApiResponse.error(ex, 1002);
    }
    return response;
  }
  
  /**
   * Clears the local user data store, then resets every stored sync date to the epoch timestamp.
   */
  public static void resetSyncDates() {
    if (dataStore != null) {
      dataStore.clearAllUserData();
    }
    for (LanguageBase language : (List<LanguageBase>) Language.getAll()) {
      for (LanguageBase otherLanguage : (List<LanguageBase>) ReferenceLanguage.getAll()) {
        // Pairs whose locale codes share the two-letter prefix are skipped. Only differing
        // learning and reference pairs get a LastSyncDate_<reference ISO>_<learning ISO> key.
        if (!language.sharesLanguage(otherLanguage)) {
          SharedPreferences userInfo = UserPreferences.context.getSharedPreferences("userInfo", 0);
          SharedPreferences.Editor settingsEditor = userInfo.edit();
          settingsEditor.putString("LastSyncDate_" + otherLanguage.getIsoCode() + "_" + language.getIsoCode(), "1970-01-01 00:00:00");
          settingsEditor.commit();
        }
      }
    }
    UserPreferences.resetLocalSyncDates();
    UserPreferences.setLastProgressSyncDate("1970-01-01 00:00:00");
  }

  /**
   * Clears the stored account information and resets the data storage.
   */
  public static void logout() {
    // Resets the account values that processLoginResponse and storeUserProperties set. The auth
    // token becomes "", which isLoggedIn and refreshLogin read as logged out.
    UserPreferences.setUserImageId(0);
    UserPreferences.setVerified(false);
    prefs.setUserName("");
    UserPreferences.setUserNick("");
    UserPreferences.setAuthToken("");
    UserPreferences.setCydelixId(0);
    UserPreferences.setCydelixUuid(null);

    SharedPreferences userInfo = UserPreferences.context.getSharedPreferences("userInfo", 0);
    SharedPreferences.Editor settingsEditor = userInfo.edit();
    // Removes any stored Facebook token and its expiry.
    settingsEditor.putString("fb_access_token", null);
    settingsEditor.putLong("fb_expires_in", 0);
    settingsEditor.commit();

    resetSyncDates();
    // The Facebook session is closed on a new thread, and logout returns without waiting for it.
    new Thread(new SessionCloser()).start();
  }
  
  public static ApiResponse resendWelcomeEmail(String email) {
    List<NameValuePair> args = new ArrayList<NameValuePair>();
    args.add(new BasicNameValuePair("learning_language",
             LanguageManager.getLearningLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("reference_language",
             LanguageManager.getReferenceLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("email", email));
    
    ApiResponse response = ApiClient.post("api2/register/resend_welcome_verify_mail", args);
    if (response.getStatusCode() == 0) {
      // On success, the address is remembered as the user name.
      prefs.setUserName(email);
    }
    return response;
  }
  
  public static ApiResponse requestPasswordReset(String email) {
    List<NameValuePair> args = new ArrayList<NameValuePair>();
    args.add(new BasicNameValuePair("learning_language",
             LanguageManager.getLearningLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("reference_language",
             LanguageManager.getReferenceLanguage().getLocaleCode()));
    args.add(new BasicNameValuePair("email", email));
    // Returns the server response as it is; nothing is stored locally.
    return ApiClient.post("api2/register/password_change_instructions", args);
  }
  
  /**
   * Returns true if there is currently a logged in account.
   */
  public static boolean isLoggedIn() {
    // Logged in means the stored auth token is not empty.
    return UserPreferences.getAuthToken().compareTo("") != 0;
  }
  
  /**
   * Returns the stored "Verified" flag of the account.
   */
  public static boolean isVerified() {
    SharedPreferences userInfo = UserPreferences.context.getSharedPreferences("userInfo", 0);
    return userInfo.getBoolean("Verified", false);
  }

  /**
   * Returns true if the current user is premium for the current learning language.
   */
  public static boolean isPremium() {
    // Checks premium only for the current learning language; getPremiumLanguages covers all
    // languages.
    return prefs.hasPremium(LanguageManager.getLearningLanguage().getIsoCode());
  }
  
  public static boolean hasVocab() {
    SharedPreferences userInfo = UserPreferences.context.getSharedPreferences("userInfo", 0);
    // Reads the flag that processLoginResponse writes from has_vocab; it is false before any
    // login.
    return userInfo.getBoolean("IsVocab", false);
  }

  /**
   * Returns a new list, so sorting it leaves the cached list from Language.getAll untouched. The
   * order is by language name, through LanguageBase.compareTo.
   */
  public static ArrayList<LanguageBase> getPremiumLanguages() {
    ArrayList<LanguageBase> premiumLanguages = new ArrayList<LanguageBase>();
    for (LanguageBase language : (List<LanguageBase>) Language.getAll()) {
      if (prefs.hasPremium(language.getIsoCode())) {
        premiumLanguages.add(language);
      }
    }
    Collections.sort(premiumLanguages);
    return premiumLanguages;
  }

}
