/*
 * Stores one-time hint flags in the "buttonBubble" preferences. Each key reads true until its
 * dismiss method writes false, so a hint shows until it is dismissed once.
 */
package com.cydelix.mobile.android.en.model;

import android.app.Activity;
import android.content.Context;

public final class BubbleHints {
  
  private static boolean getBubbleFlag(Context context, String key) {
    return context.getSharedPreferences("buttonBubble",
            Activity.MODE_PRIVATE).getBoolean(key, true);
  }

  /**
   * apply writes asynchronously, so the change is visible to reads at once but reaches disk later.
   */
  private static void setBubbleFlagOff(Context context, String key) {
    context.getSharedPreferences("buttonBubble",
            Activity.MODE_PRIVATE).edit().putBoolean(key, false).apply();
  }

  public static boolean shouldShowCubeSpeakMic(Context context) {
    return getBubbleFlag(context, "cubeSpeakMic");
  }
  public static void dismissCubeSpeakMic(Context context) {
    setBubbleFlagOff(context, "cubeSpeakMic");
  }
 
  public static boolean shouldShowDialogSpeakMic(Context context) {
    return getBubbleFlag(context, "dialogSpeakMic");
  }
 
  public static void dismissDialogSpeakMic(Context context) {
    setBubbleFlagOff(context, "dialogSpeakMic");
  }
  
}
