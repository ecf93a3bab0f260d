package com.jalvilix.android.common.view.touch;

import android.view.View;

/**
 * Told when the finger lets go of a view that reports its release.
 */
public interface OnReleaseListener {

  void onRelease(View view);
}
