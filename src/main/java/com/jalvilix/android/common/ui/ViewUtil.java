package com.jalvilix.android.common.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

/*
 * Static helpers acting on a View.
 */

public abstract class ViewUtil {

  public static void setBackground(View view, Drawable background) {

    view.setBackground(background);
  }
}
