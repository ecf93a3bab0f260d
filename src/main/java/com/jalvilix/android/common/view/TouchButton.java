package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The release button under the name some panels use for it; the names form one chain, so a view
 * of the last class is each of them.
 */
public class TouchButton extends ReleasableView {

  public TouchButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
