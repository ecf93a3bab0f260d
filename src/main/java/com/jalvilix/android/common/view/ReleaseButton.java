package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Button for pads and keys: it clicks as soon as it is pressed and tells its release listener
 * when the finger lets go, so a press and its release can start and end a note. A padded button,
 * since the drum pads are both.
 */
public class ReleaseButton extends CustomPaddingButton {

  /**
   * Release listener under the button's own name; the views built on this button share it.
   */
  public interface OnReleaseListener extends com.jalvilix.android.common.view.touch.OnReleaseListener {
  }

  private com.jalvilix.android.common.view.touch.OnReleaseListener releaseListener;

  public ReleaseButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnReleaseListener(com.jalvilix.android.common.view.touch.OnReleaseListener listener) {
    releaseListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // A disabled view takes no new touch, but still sees a running one to its end.
        if (!isEnabled()) {
          return false;
        }
        setPressed(true);
        performClick();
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
   * Lets go of the button: clears the pressed state and tells the release listener. Does nothing
   * when the button is not pressed, so a release is reported once.
   */
  public void release() {
    if (isPressed()) {
      setPressed(false);
      if (releaseListener != null) {
        releaseListener.onRelease(this);
      }
    }
  }
}
