/*
 * Holds one shared PresetValue built from 0, and createDefault builds a fresh one on each call.
 */
package unnamed;

public abstract class Defaults {
   public static final PresetValue DEFAULT = new PresetValue(0);

   public static final PresetValue createDefault() {
      return new PresetValue(0, 1, null);
   }
}
