package unnamed;

import java.io.File;

/**
 * The app's private folder (its internal files), where its own state is kept.
 */
public abstract class AppPaths {
    public static File getPrivateDir(String packageName) {
        return Storage.internalDir();
    }
}
