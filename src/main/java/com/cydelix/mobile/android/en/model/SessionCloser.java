/*
 * Closes the active Facebook session and clears its token if the session is still open; any
 * exception is reported, not rethrown.
 */
package com.cydelix.mobile.android.en.model;

import com.reporting.analytics.ErrorReporter;

import com.facebook.Session;

final class SessionCloser implements Runnable {
  @Override
  public final void run() {
    try {
      Session session = Session.getActiveSession();
      if (!session.isClosed()) {
        session.closeAndClearTokenInformation();
      }
    } catch (Exception ex) {
      ErrorReporter.report(ex);
    }
  }
}
