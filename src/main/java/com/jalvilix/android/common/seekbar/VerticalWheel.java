package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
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

  /** Drawn over the wheel: a mark at its centre position, and a mask over the whole wheel. */
  private Drawable centerOverlay;
  private Drawable overlayMask;

  public void setThumbCenterOverlay(Drawable overlay) {
    centerOverlay = overlay;
    postInvalidate();
  }

  public void setOverlayMask(Drawable mask) {
    overlayMask = mask;
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (centerOverlay != null) {
      int h = centerOverlay.getIntrinsicHeight() > 0 ? centerOverlay.getIntrinsicHeight() : getHeight() / 10;
      centerOverlay.setBounds(0, (getHeight() - h) / 2, getWidth(), (getHeight() - h) / 2 + h);
      centerOverlay.draw(canvas);
    }
    if (overlayMask != null) {
      overlayMask.setBounds(0, 0, getWidth(), getHeight());
      overlayMask.draw(canvas);
    }
  }
}
