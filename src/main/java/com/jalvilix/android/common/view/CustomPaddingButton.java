package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomButton whose side padding follows its text size.
 */
public class CustomPaddingButton extends CustomButton {

  public CustomPaddingButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setUseDefaultPaddingX(true);
  }
}
