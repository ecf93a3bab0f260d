/*
 * A plain view in the button style with a tool tip helper but no text; onUpdate passes refreshes
 * on to the helper, which is created only outside the layout editor.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ToolTipHelper;
import unnamed.ViewRefreshable;

class CustomButtonNoText extends View implements ViewRefreshable {

  public ToolTipHelper helper;

  public CustomButtonNoText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.buttonStyle);
  }

  public CustomButtonNoText(Context context, AttributeSet attrs, int defStyle) {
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
