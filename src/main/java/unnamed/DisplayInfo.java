/*
 * Reports whether the device screen is medium density or lower, read from the system resources'
 * display metrics.
 */
package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Display facts.
 */
public abstract class DisplayInfo {
    /** mdpi or less. */
    public static boolean isLowDensity() {
        // DENSITY_MEDIUM is 160 dpi, so a 160-dpi screen counts as low density.
        return Resources.getSystem().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
    }
}
