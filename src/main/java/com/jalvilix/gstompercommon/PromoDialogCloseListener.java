package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

/*
 * Closes the promo dialog from its cancel or close button; the dialog's dismiss listener takes it
 * from there.
 */

class PromoDialogCloseListener implements View.OnClickListener {

  private final Dialog dialog;

  PromoDialogCloseListener(GstBaseApplication app, Dialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {

    dialog.dismiss();
  }
}
