package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Colour filters for tinting drawables: the shared ones and the step grid's.
 */
public abstract class ColorFilters extends com.jalvilix.android.common.base.ColorFilters {
    public static final ColorFilter DEFAULT = STANDARD;

    /** Paints the grid cells' overlay (their border) in translucent black. */
    public static ColorFilter overlayFilter = new PorterDuffColorFilter(0x80000000, PorterDuff.Mode.SRC_IN);
}
