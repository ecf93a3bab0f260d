package com.jalvilix.gstompercommon;

/*
 * Fired by the promo timer: from now on the promo dialog may be shown.
 */

class PromoTimerTask implements Runnable {

  private final GstBaseApplication app;

  PromoTimerTask(GstBaseApplication app) {

    this.app = app;
  }

  @Override
  public void run() {

    app.dialogReady = true;
  }
}
