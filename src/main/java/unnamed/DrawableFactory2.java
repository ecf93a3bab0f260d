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
        drawable.setColor(AppSettings2.bgColors[0]);
        drawable.setStroke(2, AppSettings2.bgColors[2]);
        return drawable;
    }

    // the design's background image (an asset path, null for none) and the colour added to it
    public static String backgroundImagePath;
    public static int backgroundColor;

    public static void setBackgroundImage(String path) {
        backgroundImagePath = path;
    }

    public static void clearBackgroundImage() {
        backgroundImagePath = null;
    }

    public static void setBackgroundColor(int color) {
        backgroundColor = color;
    }
}
