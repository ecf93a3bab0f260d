package com.jalvilix.android.common.base;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/*
 * Shared colour filters for tinting drawables.
 */

public abstract class ColorFilters {

  /*
   * Standard tint: light grey multiplied into the image.
   */
  public static final ColorFilter STANDARD = new PorterDuffColorFilter(0xFFDDDDDD, PorterDuff.Mode.MULTIPLY);
}
