package com.jalvilix.gstompercommon;

import android.view.View;

/*
 * Opens the store page of the promoted edition from the promo dialog's buy button, image or cell.
 */

class PromoDialogClickListener implements View.OnClickListener {

  private final GstBaseApplication app;
  private final PromoDialogSpec dialogSpec;

  PromoDialogClickListener(GstBaseApplication app, PromoDialogSpec dialogSpec) {

    this.app = app;
    this.dialogSpec = dialogSpec;
  }

  @Override
  public void onClick(View v) {

    app.openStoreLink(dialogSpec.slotName, null);
  }
}
