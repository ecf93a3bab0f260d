package unnamed;

import java.io.File;

/**
 * File name and path helpers.
 */
public abstract class FileNames {
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** Files are backed up before they are overwritten ("autoBackupFiles"). */
    public static boolean autoBackup = true;
}
