package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The public folders files are copied to, and which storage the app's folder is on.
 */
public abstract class StoragePaths {
    public static final String DIR_MUSIC = Environment.DIRECTORY_MUSIC;
    public static final String DIR_RINGTONES = Environment.DIRECTORY_RINGTONES;
    public static final String DIR_NOTIFICATIONS = Environment.DIRECTORY_NOTIFICATIONS;
    public static final String DIR_ALARMS = Environment.DIRECTORY_ALARMS;
    /** No storage: the app's folder is not there. */
    public static final int NONE = 0;
    public static final int INTERNAL = 1;
    public static final int EXTERNAL = 2;

    public static File getStorageDir(Context context, String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    /** The storage the app's folder is on now. */
    public static int getFolderType(Context context) {
        File dir = Storage.externalDir();
        if (!dir.isDirectory()) {
            return NONE;
        }
        return dir.equals(Storage.internalDir()) ? INTERNAL : EXTERNAL;
    }
}
