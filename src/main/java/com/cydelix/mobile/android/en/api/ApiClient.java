/*
 * Builds one HTTP request per call from a method, a path and form parameters, and turns the JSON
 * answer into an ApiResponse. get, post, put and request all pass through send, which reads the
 * auth token from UserPreferences on every call. Failures don't escape as exceptions: they come
 * back as responses that carry local status codes.
 */
package com.cydelix.mobile.android.en.api;

import com.cydelix.mobile.android.en.model.UserPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a call to the API (ServerSettings.api + path) with the parameters form-encoded, in the
 * query for GET, and the stored auth token in the header X-Auth-Token. The server answers JSON
 * {"status", "message", "data"}; HTTP 403 means the token was refused.
 */
public final class ApiClient {

  public static ApiResponse get(String path, List<NameValuePair> params) {
    return send("GET", path, params);
  }

  public static ApiResponse post(String path, List<NameValuePair> params) {
    return send("POST", path, params);
  }

  public static ApiResponse put(String path, List<NameValuePair> params) {
    return send("PUT", path, params);
  }

  /** A plain read, the same as get. */
  public static ApiResponse request(String path, List<NameValuePair> params) {
    return send("GET", path, params);
  }

  private static ApiResponse send(String method, String path, List<NameValuePair> params) {
    // The same encoded string serves as the query of a GET and as the body otherwise, e.g. a=1 and
    // b="x y" give a=1&b=x+y.
    String query = URLEncodedUtils.format(params, "UTF-8");
    boolean isGet = method.equals("GET");
    try {
      URL url = new URL(ServerSettings.api + path + (isGet ? "?" + query : ""));
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod(method);
      String authToken = UserPreferences.getAuthToken();
      // A null or empty token sends no header at all.
      if (authToken != null && authToken.length() > 0) {
        connection.setRequestProperty("X-Auth-Token", authToken);
      }
      if (!isGet) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(query.getBytes("UTF-8"));
        }
      }
      int httpStatus = connection.getResponseCode();
      // Answers of 400 and above are read from the error stream, so the server's JSON message
      // still reaches the caller.
      InputStream in = httpStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
      try {
        JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        // An HTTP 403 wins over whatever status the JSON holds; otherwise a missing or non-numeric
        // status throws and ends as 1002.
        int status = httpStatus == 403 ? 403 : answer.getInt("status");
        return new ApiResponse(status, answer.optString("message"), answer.opt("data"));
      } catch (JSONException ex) {
        return ApiResponse.error(ex, 1002);
      } finally {
        in.close();
      }
    } catch (IOException ex) {
      return ApiResponse.error(ex, 1001);
    }
  }
}
