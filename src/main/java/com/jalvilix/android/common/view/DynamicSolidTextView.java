package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text size follows its height: 0.72 of the height left inside the vertical
 * padding.
 */
public class DynamicSolidTextView extends TextView {

  public DynamicSolidTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DynamicSolidTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Text size in px for a view of the given size. Example: h = 50 with no padding gives 36 px.
   */
  protected float computeTextSize(int w, int h) {
    return (h - getPaddingTop() - getPaddingBottom()) * 0.72f;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (w != oldw || h != oldh) {
      float size = computeTextSize(w, h);
      if (size > 0.0f) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
      }
    }
  }
}
