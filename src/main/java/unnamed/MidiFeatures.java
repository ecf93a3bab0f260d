package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the device has Android's MIDI support (android.media.midi).
 */
public abstract class MidiFeatures {
    public static boolean isEnabled(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI);
    }
}
