package com.jalvilix.lib.text;

import java.util.Locale;

/*
 * Shared text settings.
 */

public abstract class TextConstants {

  /*
   * Locale for case conversions of ids and names, independent of the user's language.
   */
  public static final Locale LOCALE = Locale.ROOT;
}
