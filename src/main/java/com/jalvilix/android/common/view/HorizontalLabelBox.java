/*
 * A label whose text colour, typeface and top-centred gravity come from static defaults read at
 * construction, and whose text size follows its height. Changing the statics afterwards does not
 * restyle labels already built.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import unnamed.Assets;

public class HorizontalLabelBox extends DynamicSolidTextView {

  public static int textColor = 0xff999999;

  public static Typeface defaultTypeface = null;
  public static int defaultTextStyle = Typeface.NORMAL;

  public HorizontalLabelBox(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyDefaults();
  }

  public HorizontalLabelBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyDefaults();
  }

  public static void setDefaultTypeface(Typeface typeface, int textStyle) {
    defaultTypeface = typeface;
    defaultTextStyle = textStyle;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Width changes alone keep the size. Text size is (height − Assets.getTextOffset()) × 0.72
    // pixels; for example, height 50 with an offset of 10 gives 28.8 px.
    if (h != oldh) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float)h - Assets.getTextOffset()) * 0.72f);
    }
  }

  private void applyDefaults() {

    if (defaultTypeface != null) {
      setTypeface(defaultTypeface, defaultTextStyle);
    }
    setTextColor(textColor);
    setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
  }
}
