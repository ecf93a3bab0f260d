package unnamed;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Progress drawables: the background with the secondary and primary progress over it, each
 * progress layer clipped to its level (android.R.id.background, secondaryProgress, progress).
 */
public abstract class ProgressDrawables {

    private static Drawable create(Drawable background, Drawable primary, Drawable secondary, int gravity, int orientation) {
        LayerDrawable layers = new LayerDrawable(new Drawable[] {background,
                new ClipDrawable(secondary, gravity, orientation), new ClipDrawable(primary, gravity, orientation)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    /** Fills from the left. */
    public static Drawable createHorizontal(Drawable background, Drawable primary, Drawable secondary) {
        return create(background, primary, secondary, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    /** Fills from the bottom. */
    public static Drawable createVertical(Drawable background, Drawable primary, Drawable secondary) {
        return create(background, primary, secondary, Gravity.BOTTOM, ClipDrawable.VERTICAL);
    }

    public static Drawable create(Drawable background, Drawable primary, Drawable secondary) { return createHorizontal(background, primary, secondary); }
}
