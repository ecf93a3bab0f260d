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

  /** Left and top padding as parts of the height (0 keeps the padding). */
  public float leftPaddingFactor;
  public float topPaddingFactor;

  public void setLeftPaddingFactor(float factor) {
    leftPaddingFactor = factor;
    applyPaddingFactors();
  }

  public void setTopPaddingFactor(float factor) {
    topPaddingFactor = factor;
    applyPaddingFactors();
  }

  @Override
  public void applyPaddingFactors() {
    super.applyPaddingFactors();
    int h = getHeight();
    setPadding(leftPaddingFactor > 0.0f ? (int) (h * leftPaddingFactor) : getPaddingLeft(),
        topPaddingFactor > 0.0f ? (int) (h * topPaddingFactor) : getPaddingTop(), getPaddingRight(), getPaddingBottom());
  }
}
