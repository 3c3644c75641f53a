package com.cydelix.mobile.android.en.api;

/**
 * The answer to a server call: its status (0 ok, 1 a message for the user, 403 the auth token
 * was refused; local errors: -1, 1001 no answer, 1002 an unreadable answer, 2000 a failed
 * download), the message, and the data, parsed JSON (an object or an array). The callers read
 * each under several names.
 */
public final class ApiResponse {
  private final int status;
  private final String message;
  private final Object data;

  public ApiResponse(int status, String message, Object data) {
    this.status = status;
    this.message = message == null ? "" : message;
    this.data = data;
  }

  public static ApiResponse error(Exception ex, int status) {
    return new ApiResponse(status, String.valueOf(ex.getMessage()), null);
  }

  public static ApiResponse fromException(Exception ex, int status) {
    return error(ex, status);
  }

  public final int getStatus() {
    return status;
  }

  public final int getStatusCode() {
    return status;
  }

  public final int getErrorCode() {
    return status;
  }

  public final String getMessage() {
    return message;
  }

  public final String getErrorMessage() {
    return message;
  }

  public final String getError() {
    return message;
  }

  public final Object getData() {
    return data;
  }

  public final Object getBody() {
    return data;
  }
}
