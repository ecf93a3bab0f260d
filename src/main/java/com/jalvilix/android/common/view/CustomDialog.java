package com.jalvilix.android.common.view;

import android.app.Activity;
import android.app.Dialog;

/*
 * Full-screen dialog without title bar, owned by an activity.
 */

public class CustomDialog extends Dialog {

  /*
   * Set once a show() has failed in this process, so callers retry only once.
   */
  public static boolean showFailedOnce = false;

  public CustomDialog(Activity activity) {

    super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
  }
}
