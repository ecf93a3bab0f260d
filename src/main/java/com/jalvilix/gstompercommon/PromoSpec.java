package com.jalvilix.gstompercommon;

import android.graphics.drawable.Drawable;

/*
 * What the promo button shows and which store slot it links to.
 */

class PromoSpec {

  Drawable image = null;
  Drawable background = null;
  String slotName = null;
}
