package com.jalvilix.gstompercommon;

/*
 * Process-wide switch that keeps the promo dialog from showing while set.
 */

public abstract class PromoBlocker {

  public static boolean blocked = false;

  public static boolean isBlocked() {

    return blocked;
  }
}
