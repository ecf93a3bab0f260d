package unnamed;

import java.io.File;

/**
 * File operations.
 */
public abstract class FileUtil {
    /**
     * Deletes the file or folder at path; a folder's content goes too when recursive is set.
     */
    public static boolean delete(String path, boolean recursive) {
        return delete(new File(path), recursive);
    }

    public static boolean delete(File file, boolean recursive) {
        File[] children = file.listFiles();
        if (recursive && children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        return file.delete();
    }
}
