package unnamed;

import java.io.File;

/**
 * File name and path helpers.
 */
public abstract class FileNames {
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** The file a track action applies when none is chosen: none, the track's initial sound. */
    public static final String DEFAULT = "";
}
