package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Progress bar that always fills upward, whatever its shape.
 */
public class VerticalProgressBar extends CustomProgressBar {

  public VerticalProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean isVertical() {
    return true;
  }
}
