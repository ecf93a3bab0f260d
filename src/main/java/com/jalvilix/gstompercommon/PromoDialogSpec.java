package com.jalvilix.gstompercommon;

import android.graphics.drawable.Drawable;

/*
 * Image, texts and store slot of the promo dialog.
 */

class PromoDialogSpec {

  Drawable image = null;
  String title = null;
  String subtitle = null;
  String storeLine = null;
  String tagline = null;
  String buyLabel = null;
  String cancelLabel = null;
  String slotName = null;
}
