package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The release button under the name some panels use for it.
 */
public class ReleaseAwareView extends ReleaseButton {

  public ReleaseAwareView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
