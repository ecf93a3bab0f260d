package com.jalvilix.gstompercommon;

import android.app.Activity;
import android.app.Application;
import android.widget.RelativeLayout;

/**
 * The application as the screens see it: the panel layout their dialogs show, which holds the
 * promotion button.
 */
public abstract class BaseApplication extends Application {

  public abstract RelativeLayout attachPromoToLayout(int rule);

  public abstract void removePromoView();

  /*
   * A layout with the promotion button at the given RelativeLayout rule, or null when there is
   * none to show.
   */
  public RelativeLayout createPanelLayout(int rule, Activity activity) {
    return attachPromoToLayout(rule);
  }

  public void releasePanelLayout() {
    removePromoView();
  }

  public RelativeLayout createSwitchLayout(int rule, Activity activity) {
    return createPanelLayout(rule, activity);
  }

  public void recycleSwitchLayout() {
    releasePanelLayout();
  }
}
