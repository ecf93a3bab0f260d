/*
 * A LinearLayout that carries a ToolTipLayoutHelper, so a whole group can show a tool tip. Both
 * constructors create the helper only outside the layout editor, so helper is null in the editor
 * preview. Tool tip text goes through setToolTip and its aliases to the helper. attach places the
 * tool tip in a given layout with a typeface and a style; attachToolTipWithFont uses style 0.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.ToolTipLayoutHelper;
import unnamed.ViewRefreshable;

public class CustomLinearLayout extends LinearLayout implements ViewRefreshable {

  public ToolTipLayoutHelper helper;

  public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (!isInEditMode()) {
      helper = new ToolTipLayoutHelper(context, this);
    }
  }

  public CustomLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      helper = new ToolTipLayoutHelper(context, this);
    }
  }

  @Override
  public void onUpdate() {
    helper.update();
  }

  public void setToolTip(String s) {
    helper.setText(s);
  }

  // setToolTip under the names the sequencer panel calls it by
  public void showMessage(String s) { setToolTip(s); }
  public void showText(String s) { setToolTip(s); }
  public void show(String s) { setToolTip(s); }

  public void attachToolTipWithFont(ViewGroup layout,  Typeface configToolTipTypeface) {
    helper.attach(layout, configToolTipTypeface, 0);
  }

  public void attachToolTip(ViewGroup layout,  Typeface configToolTipTypeface, int toolTipStyle) {
    helper.attach(layout, configToolTipTypeface, toolTipStyle);
  }
}
