/*
 * A horizontal LinearLayout that draws the theme's list divider between its children;
 * CustomTabHost uses it as its button row. Each constructor runs setupDividers, and when the theme
 * has no listDivider attribute no divider drawable is set.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class CustomTabWidget extends LinearLayout {

  public CustomTabWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupDividers(context);
  }

  public CustomTabWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupDividers(context);
  }

  public CustomTabWidget(Context context) {
    super(context);
    setupDividers(context);
  }

  public final void setupDividers(Context context) {
    setOrientation(HORIZONTAL);
    setShowDividers(SHOW_DIVIDER_MIDDLE);

    TypedValue value = new TypedValue();
    Resources resources = context.getResources();
    Resources.Theme theme = context.getTheme();
    if (theme.resolveAttribute(android.R.attr.listDivider, value, true)) {
      // The drawable is loaded with the context's theme, so theme attributes inside it resolve.
      Drawable divider = resources.getDrawable(value.resourceId, theme);
      setDividerDrawable(divider);
    }
  }
}
