package unnamed;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * What the device must offer for the app to run.
 */
public abstract class Checks {
    /**
     * True when the device can play the engine's output: 16-bit stereo at 44.1 kHz.
     */
    public static boolean hasRequired(Activity activity) {
        return AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT) > 0;
    }
}
