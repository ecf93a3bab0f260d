package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Button backgrounds with icons over them, built from the asset images.
 *
 * An icon is drawn centred at its own size, inset from the button's edges by a number of dp. Its
 * dim level sets its alpha: 0 full (on), 1 and 2 a little dimmer (on in the other colours), 3 idle
 * (off) and 4 disabled. A state icon changes with the button: on while pressed (or checked when
 * checkable), idle otherwise and disabled while the button is.
 */
public abstract class DrawableFactory {

    /**
     * The background with the icon over it; icon may be null. The padding is the background's
     * alone, so an icon's inset does not move the button's text.
     */
    public static Drawable combine(Drawable background, Drawable icon) {
        LayerDrawable layers = new LayerDrawable(icon == null ? new Drawable[] {background} : new Drawable[] {background, icon});
        Rect padding = new Rect();
        background.getPadding(padding);
        layers.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return layers;
    }

    public static Drawable layered(Drawable background, Drawable icon) { return combine(background, icon); }
    public static Drawable compose(Drawable background, Drawable icon) { return combine(background, icon); }
    public static Drawable create(Drawable background, Drawable icon) { return combine(background, icon); }
    public static Drawable createButtonDrawable(Drawable background, Drawable icon) { return combine(background, icon); }

    /**
     * The drawable inset by the given dp on every side.
     */
    public static Drawable wrap(int insetDp, Drawable drawable) {
        return new InsetDrawable(drawable, (int) (CancelListener.dp(insetDp) + 0.5f));
    }

    /** Thickness in px of the coloured separator bars. */
    public static int getLineHeight() {
        return (int) (CancelListener.dp(2) + 0.5f);
    }

    private static Drawable shade(Bitmap bitmap, int dimLevel) {
        BitmapDrawable icon = new BitmapDrawable(Assets.context.getResources(), bitmap);
        icon.setGravity(Gravity.CENTER);
        icon.setAlpha(255 - 40 * dimLevel);
        return icon;
    }

    /**
     * The icon image at a fixed dim level, inset by insetDp.
     */
    public static Drawable icon(int insetDp, String fileName, int dimLevel) {
        return wrap(insetDp, shade(Assets.loadBitmap(fileName, true), dimLevel));
    }

    public static Drawable create(int insetDp, String fileName, int dimLevel) { return icon(insetDp, fileName, dimLevel); }
    public static Drawable createIcon(int insetDp, String fileName, int dimLevel) { return icon(insetDp, fileName, dimLevel); }
    public static Drawable scaledIconAlpha(int insetDp, String fileName, int dimLevel) { return icon(insetDp, fileName, dimLevel); }
    public static Drawable sizedDimmedIcon(int insetDp, String fileName, int dimLevel) { return icon(insetDp, fileName, dimLevel); }
    public static Drawable dimmedIcon(String fileName, int dimLevel) { return icon(0, fileName, dimLevel); }
    public static Drawable disabledIcon(String fileName, int dimLevel) { return icon(0, fileName, dimLevel); }

    /**
     * The icon image following the button's state, inset by insetDp.
     */
    public static Drawable iconStates(int insetDp, String fileName, boolean checkable) {
        Bitmap bitmap = Assets.loadBitmap(fileName, true);
        return wrap(insetDp, Assets.stateListWithDisabled(shade(bitmap, 0), shade(bitmap, 3), shade(bitmap, 4), checkable));
    }

    public static Drawable createStateIcon(int insetDp, String fileName, boolean checkable) { return iconStates(insetDp, fileName, checkable); }
    public static Drawable createImage(int insetDp, String fileName, boolean checkable) { return iconStates(insetDp, fileName, checkable); }
    public static Drawable createLayeredDrawable(int insetDp, String fileName, boolean checkable) { return iconStates(insetDp, fileName, checkable); }
    public static Drawable paddedIcon(int insetDp, String fileName, boolean checkable) { return iconStates(insetDp, fileName, checkable); }
    public static Drawable scaledIcon(int insetDp, String fileName, boolean checkable) { return iconStates(insetDp, fileName, checkable); }
    public static Drawable sizedIcon(int insetDp, String fileName, boolean checkable) { return iconStates(insetDp, fileName, checkable); }
    public static Drawable icon(String fileName, boolean checkable) { return iconStates(0, fileName, checkable); }
    public static Drawable fromName(String fileName, boolean checkable) { return iconStates(0, fileName, checkable); }
    public static Drawable createSmallIcon(String fileName, boolean checkable) { return iconStates(0, fileName, checkable); }
    public static Drawable createOverlayDrawable(String fileName, boolean checkable) { return iconStates(0, fileName, checkable); }
}
