package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view whose text size follows its height, as in DynamicSolidTextView.
 */
public class DynamicTextView extends DynamicSolidTextView {

  public DynamicTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
