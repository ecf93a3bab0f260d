package unnamed;

/**
 * Locations of files in the app's assets ("assets:name", as Globals.Decoder opens them).
 */
public abstract class AssetPaths {
    public static boolean isAsset(String location) {
        return location != null && location.startsWith("assets:");
    }
}
