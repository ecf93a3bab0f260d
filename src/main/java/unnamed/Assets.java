package unnamed;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Shared sizes for drawn assets, and the loading of the asset images.
 */
public abstract class Assets extends com.jalvilix.android.common.base.Assets {
    /**
     * Offset in px taken off a label's height before its text size is derived from it.
     */
    public static int textOffset = 0;

    /** The colour design in use and whether it is the inverted (light) scheme. */
    public static int designId = 0;
    public static boolean invertedScheme = false;
    /** The app is drawn in its dark scheme. */
    public static boolean isDark = true;
    /** Alpha (0-255) of the foreground images. */
    public static int fgAlpha = 255;
    /** Colour added to the images loaded flagged (see loadFlagged); 0 adds nothing. */
    public static int filterColorAdd = 0;

    /** Graphics class in use (0 x-high to 3 low); the override and cache mode are -1 for automatic. */
    public static int graphicsClass = 0;
    public static int graphicsClassOverride = -1;
    /** 1 normal, 2 eco (images are not kept), -1 automatic. */
    public static int graphicsCacheMode = -1;

    public static int getTextOffset() {
        return textOffset;
    }

    public static boolean isEcoCacheMode() {
        return graphicsCacheMode == 2;
    }

    public static void setFilterColorAdd(int color) {
        filterColorAdd = color;
    }

    /** Padding around controls, in px. */
    public static int getPadding() {
        return (int) (CancelListener.dp(3.25f) + 0.5f);
    }

    /** Margin around drawn content such as waveforms, in px. */
    public static int getMargin() {
        return (int) (CancelListener.dp(6.5f) + 0.5f);
    }

    /** Margin beside a slider, in px: the margin plus the padding. */
    public static int getSliderMargin() {
        return (int) (CancelListener.dp(9.75f) + 0.5f);
    }

    /**
     * Loads the asset image, scaled to the screen's density; each call gives a new drawable.
     */
    public static Drawable load(String fileName) {
        return loadDrawable(fileName, true);
    }

    public static Drawable loadDrawable(String fileName) { return load(fileName); }
    public static Drawable image(String fileName) { return load(fileName); }
    public static Drawable ninePatch(String fileName) { return load(fileName); }
    public static Drawable drawable(String fileName) { return load(fileName); }
    public static Drawable loadImage(String fileName) { return load(fileName); }
    public static Drawable loadScaledDrawable(String fileName, boolean scaled) { return loadDrawable(fileName, scaled); }

    /**
     * Loads the asset image; when filtered, the design's filter colour is added to it.
     */
    public static Drawable loadFlagged(String fileName, boolean filtered) {
        Drawable drawable = load(fileName);
        if (filtered && filterColorAdd != 0) {
            drawable.setColorFilter(new LightingColorFilter(0xFFFFFF, filterColorAdd));
        }
        return drawable;
    }

    /**
     * A new, separately changeable copy of the drawable resource.
     */
    public static Drawable loadResource(int resId) {
        return context.getDrawable(resId).mutate();
    }

    public static Drawable getIcon(int resId) { return loadResource(resId); }

    /**
     * Disabled shows the disabled image (when not null); else pressed, or checked when checkable,
     * shows on; otherwise off.
     */
    public static Drawable stateListWithDisabled(Drawable on, Drawable off, Drawable disabled, boolean checkable) {
        StateListDrawable states = new StateListDrawable();
        if (disabled != null) {
            states.addState(new int[] {-android.R.attr.state_enabled}, disabled);
        }
        states.addState(new int[] {android.R.attr.state_pressed}, on);
        if (checkable) {
            states.addState(new int[] {android.R.attr.state_checked}, on);
        }
        states.addState(new int[0], off);
        return states;
    }

    public static Drawable stateListWithDisabled(String on, String off, String disabled, boolean checkable) {
        return stateListWithDisabled(load(on), load(off), load(disabled), checkable);
    }

    public static Drawable createSelectorWithDisabled(String on, String off, String disabled, boolean checkable) { return stateListWithDisabled(on, off, disabled, checkable); }
    public static Drawable loadThreeStateDrawable(String on, String off, String disabled, boolean checkable) { return stateListWithDisabled(on, off, disabled, checkable); }
    public static Drawable buttonStates(String on, String off, String disabled, boolean checkable) { return stateListWithDisabled(on, off, disabled, checkable); }

    /**
     * Pressed, or checked when checkable, shows the on image; otherwise the off image.
     */
    public static Drawable stateList(String on, String off, boolean checkable) {
        return stateListWithDisabled(load(on), load(off), null, checkable);
    }

    public static Drawable createSelector(String on, String off, boolean checkable) { return stateList(on, off, checkable); }
    public static Drawable loadStates(String on, String off, boolean checkable) { return stateList(on, off, checkable); }
    public static Drawable toggleStates(String on, String off, boolean checkable) { return stateList(on, off, checkable); }
    public static Drawable resIdFor(String on, String off, boolean checkable) { return stateList(on, off, checkable); }
    public static Drawable loadTwoStateDrawable(String on, String off, boolean checkable) { return stateList(on, off, checkable); }
}
