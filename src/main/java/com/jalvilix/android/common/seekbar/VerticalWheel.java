package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.WheelChangeListener;

/**
 * Pitch or modulation wheel: a vertical bar that always moves by the finger's travel, never
 * jumping to the touch, and reports press, moves and release to its WheelChangeListener.
 */
public class VerticalWheel extends AbsVerticalSeekBar {

  private WheelChangeListener listener;

  public VerticalWheel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnWheelChangeListener(WheelChangeListener listener) {
    this.listener = listener;
  }

  @Override
  protected boolean isRelativeTouch() {
    return true;
  }

  @Override
  protected void onTouchStart() {
    if (listener != null) {
      listener.onWheelPress(this);
    }
  }

  @Override
  protected void onProgressChange(boolean fromUser) {
    if (listener != null) {
      listener.onWheelMove(this, getProgress(), fromUser);
    }
  }

  @Override
  protected void onTouchEnd() {
    if (listener != null) {
      listener.onWheelRelease(this);
    }
  }

  public void refresh() {
    refreshValue();
  }
}
