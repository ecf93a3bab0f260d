package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The release button under the name some panels use for it.
 */
public class ReleasableView extends ReleaseButton {

  public ReleasableView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
