package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Release button with padding that follows its text size, as the grid rows' key labels use it.
 */
public class ReleaseAwarePaddingButton extends TouchButton {

  public ReleaseAwarePaddingButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setUseDefaultPaddingX(true);
  }
}
