/*
 * The vertical counterpart of DynamicSolidTwWithToolTip: a VerticalDynamicSolidTextView with a
 * ToolTipHelper made outside the layout editor, given text by setToolTip and refreshed through
 * onUpdate.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import unnamed.ToolTipHelper;
import unnamed.ViewRefreshable;

public class VerticalDynamicSolidTwWithToolTip extends VerticalDynamicSolidTextView implements ViewRefreshable {

  public ToolTipHelper helper;

  public VerticalDynamicSolidTwWithToolTip(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (!isInEditMode()) {
      helper = new ToolTipHelper(context, this);
    }
  }

  public VerticalDynamicSolidTwWithToolTip(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      helper = new ToolTipHelper(context, this);
    }
  }

  @Override
  public void onUpdate() {
    helper.update();
  }

  public void setToolTip(String s) {
    helper.setText(s);
  }

  public void attachToolTip(ViewGroup layout,  Typeface configToolTipTypeface, int toolTipStyle) {
    helper.attach(layout, configToolTipTypeface, toolTipStyle);
    // Set after attach, so each attach ends with the helper's margin at 24 whatever attach chose.
    helper.margin = 24;
  }
}
