package unnamed;

import java.io.File;

/**
 * The app's internal and external storage folders.
 */
public abstract class Storage {
    public static File internalDir() {
        return Assets.context.getFilesDir();
    }

    /**
     * The app's folder on shared storage, or the internal one when no shared storage is mounted.
     */
    public static File externalDir() {
        File dir = Assets.context.getExternalFilesDir(null);
        return dir != null ? dir : internalDir();
    }
}
