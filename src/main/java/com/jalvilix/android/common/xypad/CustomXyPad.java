package com.jalvilix.android.common.xypad;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XY pad whose position can also be set in code.
 */
public abstract class CustomXyPad extends AbsXyPad {

  public CustomXyPad(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Moves the marker; the listener hears it with fromUser false. May be called from any thread.
   */
  public void setPosition(int x, int y) {
    moveTo(x, y, false);
  }
}
