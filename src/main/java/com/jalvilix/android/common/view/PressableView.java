package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The release button under the name some panels use for it.
 */
public class PressableView extends ReleaseButton {

  public PressableView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
