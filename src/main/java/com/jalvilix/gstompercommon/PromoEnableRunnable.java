package com.jalvilix.gstompercommon;

import android.view.View;

/*
 * Enables the promo dialog's close and cancel buttons, which start disabled.
 */

class PromoEnableRunnable implements Runnable {

  private final View closeButton;
  private final View cancelButton;

  PromoEnableRunnable(GstBaseApplication app, View closeButton, View cancelButton) {

    this.closeButton = closeButton;
    this.cancelButton = cancelButton;
  }

  @Override
  public void run() {

    closeButton.setEnabled(true);
    cancelButton.setEnabled(true);
  }
}
