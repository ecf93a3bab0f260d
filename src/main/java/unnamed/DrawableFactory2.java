package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables made in code.
 */
public abstract class DrawableFactory2 {
    /**
     * A new dark pane background with a thin lighter border; each pane gets its own.
     */
    public static Drawable createPaneBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFF202428);
        drawable.setStroke(2, 0xFF50585F);
        return drawable;
    }
}
