package com.jalvilix.gstompercommon;

import android.view.View;

/*
 * Opens the store page of the promoted edition when the promo button is clicked.
 */

class PromoClickListener implements View.OnClickListener {

  private final GstBaseApplication app;
  private final PromoSpec spec;

  PromoClickListener(GstBaseApplication app, PromoSpec spec) {

    this.app = app;
    this.spec = spec;
  }

  @Override
  public void onClick(View v) {

    app.openStoreLink(spec.slotName, null);
  }
}
