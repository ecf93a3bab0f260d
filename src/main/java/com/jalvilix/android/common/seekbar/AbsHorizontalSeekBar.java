package com.jalvilix.android.common.seekbar;

/**
 * The horizontal faders' shared touch setting.
 */
public abstract class AbsHorizontalSeekBar {
  /** A touch moves the bar by the finger's travel instead of jumping to it. */
  public static boolean relativeTouchPos;
}
