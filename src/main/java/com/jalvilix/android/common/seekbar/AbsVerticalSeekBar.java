package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Vertical bar the finger drags to set its progress. Subclasses pass the touch start, each
 * progress change (also those made in code, with fromUser false) and the touch end on to their
 * own kind of listener. The value text is dropped on release unless the bar is sticky.
 *
 * <p>The panels set the same two touch settings under different names, so each setting has
 * several fields and any one of them turns it on.
 */
public abstract class AbsVerticalSeekBar extends VerticalProgressBar {

  /**
   * Relative touch: a touch does not jump the bar to the finger; the bar moves by the finger's
   * travel from where it was.
   */
  public boolean locked;
  public boolean touchStick;
  public boolean touchEnabled;
  public boolean fillFlag;
  public boolean clearLinks;
  public boolean extraFlag;

  /**
   * Sticky: the value text stays shown after release instead of giving way to the label.
   */
  public boolean sticky;
  public boolean dragEnabled;
  public boolean showFlag;
  public boolean setWeightValueRange;
  public boolean clearOnZero;
  public boolean visibleFlag;
  public boolean instantMode;

  /** The settings' relative touch for every fader, and the alpha (0-255) of their foreground. */
  public static boolean relativeTouchPos;
  public static int foregroundAlpha = 255;

  public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  protected boolean isRelativeTouch() {
    return relativeTouchPos || locked || touchStick || touchEnabled || fillFlag || clearLinks || extraFlag;
  }

  protected boolean isSticky() {
    return sticky || dragEnabled || showFlag || setWeightValueRange || clearOnZero || visibleFlag
        || instantMode;
  }

  protected abstract void onTouchStart();

  protected abstract void onProgressChange(boolean fromUser);

  protected abstract void onTouchEnd();

  /**
   * Tells the listener only when the progress really changes.
   */
  @Override
  public void setProgress(int progress) {
    int old = getProgress();
    super.setProgress(progress);
    if (getProgress() != old) {
      onProgressChange(false);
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
        onTouchStart();
        moveTo(touchProgress(event, isRelativeTouch()));
        break;
      case MotionEvent.ACTION_MOVE:
        if (isPressed()) {
          moveTo(touchProgress(event, isRelativeTouch()));
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        release();
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Ends the running touch as if the finger had lifted; the rest of that touch is ignored. Does
   * nothing when the bar is not pressed.
   */
  public void release() {
    if (isPressed()) {
      setPressed(false);
      if (!isSticky()) {
        setValueText(null);
      }
      onTouchEnd();
    }
  }

  private void moveTo(int progress) {
    if (progress != getProgress()) {
      super.setProgress(progress);
      onProgressChange(true);
    }
  }
}
