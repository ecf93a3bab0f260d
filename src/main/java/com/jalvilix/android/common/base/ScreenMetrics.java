package com.jalvilix.android.common.base;

/*
 * Screen size in px, width and height as seen in the current orientation; set by the app.
 */

public abstract class ScreenMetrics {

  public static int width = 0;
  public static int height = 0;
}
