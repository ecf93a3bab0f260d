package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Text view whose text size follows its height, as in DynamicSolidTextView.
 */
public class DynamicTextView extends DynamicSolidTextView {

  /*
   * Colour of fixed labels' text.
   */
  public static int defaultTextColor = Color.WHITE;

  public DynamicTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
