package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media scanner about a written file, so that music players and the ringtone pickers
 * list it.
 */
public class MediaScanTask {
    public final Context context;
    public final String path;

    public MediaScanTask(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void start() {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
