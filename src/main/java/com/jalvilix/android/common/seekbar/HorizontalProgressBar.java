package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Progress bar that always fills from the left, whatever its shape.
 */
public class HorizontalProgressBar extends CustomProgressBar {

  public HorizontalProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean isVertical() {
    return false;
  }
}
