package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.SeekBarChangeListener;

/**
 * Horizontal seek bar: the finger drags it left and right, and it reports the press, each
 * progress change (also those made in code, with fromUser false) and the release to its
 * SeekBarChangeListener. The value text is dropped on release unless the bar is sticky.
 */
public class HorizontalSeekBar extends CustomProgressBar {

  /**
   * Relative touch: a touch does not jump the bar to the finger; the bar moves by the finger's
   * travel from where it was.
   */
  public boolean extraFlag;

  /**
   * Sticky: the value text stays shown after release.
   */
  public boolean visibleFlag;

  private SeekBarChangeListener listener;

  public HorizontalSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean isVertical() {
    return false;
  }

  public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
    this.listener = listener;
  }

  public SeekBarChangeListener getOnSeekBarChangeListener() {
    return listener;
  }

  public void showInfoText(String text) {
    setValueText(text);
  }

  public void showValue(String text) {
    setValueText(text);
  }

  /**
   * Tells the listener only when the progress really changes.
   */
  @Override
  public void setProgress(int progress) {
    int old = getProgress();
    super.setProgress(progress);
    if (getProgress() != old && listener != null) {
      listener.onProgressChanged(this, getProgress(), false);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // A disabled view takes no new touch, but still sees a running one to its end.
        if (!isEnabled()) {
          return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        setPressed(true);
        if (listener != null) {
          listener.onSeekPress(this);
        }
        moveTo(touchProgress(event, extraFlag || AbsHorizontalSeekBar.relativeTouchPos));
        break;
      case MotionEvent.ACTION_MOVE:
        moveTo(touchProgress(event, extraFlag || AbsHorizontalSeekBar.relativeTouchPos));
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        setPressed(false);
        if (!visibleFlag) {
          setValueText(null);
        }
        if (listener != null) {
          listener.onSeekRelease(this);
        }
        break;
      default:
        break;
    }
    return true;
  }

  private void moveTo(int progress) {
    if (progress != getProgress()) {
      super.setProgress(progress);
      if (listener != null) {
        listener.onProgressChanged(this, progress, true);
      }
    }
  }
}
