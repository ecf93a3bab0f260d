/*
 * A text-less toggle in the platform toggle style with a tool tip helper, created only outside the
 * layout editor; onUpdate passes refreshes on to that helper.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import unnamed.ToolTipHelper;
import unnamed.ViewRefreshable;

public class CustomToggleButtonNoText extends CompoundButton implements ViewRefreshable {

  public ToolTipHelper helper;

  public CustomToggleButtonNoText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.buttonStyleToggle);
  }

  public CustomToggleButtonNoText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (!isInEditMode()) {
      helper = new ToolTipHelper(context, this);
    }
  }

  @Override
  public void onUpdate() {
    helper.update();
  }
}
