package unnamed;

import android.util.Log;

/**
 * The log of the track model.
 */
public abstract class TrackLog {
    public static final String TAG = "Track";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
