package unnamed;

/**
 * Build switches.
 */
public abstract class BuildFlags {
    // restricted builds leave out the tempo tracks; false in the full build
    public static boolean restricted = false;
}
