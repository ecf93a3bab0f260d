package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/*
 * Restarts the promo timer when the promo dialog goes away, so the next dialog waits a full period.
 */

class PromoDismissListener implements DialogInterface.OnDismissListener {

  private final GstBaseApplication app;

  PromoDismissListener(GstBaseApplication app) {

    this.app = app;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {

    app.refreshPromoTimer();
  }
}
