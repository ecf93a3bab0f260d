/*
 * Holds two mutable static integer resource identifiers, primary and secondary.
 */
package unnamed;

public abstract class ResourceIds4 {
    public static int primaryResId = 2131166762;
    public static int secondaryResId = 2131167460;
}
