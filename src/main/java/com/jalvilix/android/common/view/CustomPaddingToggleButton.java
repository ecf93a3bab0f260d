package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomToggleButton whose side padding follows its text size.
 */
public class CustomPaddingToggleButton extends CustomToggleButton {

  public CustomPaddingToggleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setUseDefaultPaddingX(true);
  }
}
