/*
 * Measures the screen and keeps the results in static fields read by the whole program: pixel size
 * and dpi, which side is long or short, a size class, and padding that would fit the screen to
 * reference aspect ratios. measureScreen first clears these fields, then measures, then has
 * hasDimensionChange compare the new sides with the previous layout size before
 * swapLayoutDimensions overwrites it. The usable* getters compute their values lazily from the
 * measured sides and cache them until the next reset.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public abstract class DisplayLayout {
    public static int displayWidth = 0;
    public static int displayHeight = 0;
    public static float yDpi = 0.0f;
    public static float xDpi = 0.0f;
    public static int longSide = 0;
    public static int shortSide = 0;
    public static float longSideDpi = 0.0f;
    public static float shortSideDpi = 0.0f;
    public static float diagonalInches = 0.0f;
    public static int screenSizeClass = 0;
    /**
     * Set when any of the four aspect checks in measureScreen adds padding; the usable* getters
     * subtract padding only while it is true.
     */
    public static boolean hasInsetOffset = false;
    public static int padStartNarrow = 0;
    public static int padEndWide = 0;
    public static float padStartNarrowPct = 0.0f;
    public static float padEndWidePct = 0.0f;
    public static int padStartTall = 0;
    public static int padEndTall = 0;
    public static float padStartTallPct = 0.0f;
    public static float padEndTallPct = 0.0f;
    public static boolean hasPanelInset = false;
    public static int padStartPanel = 0;
    public static int padEndPanel = 0;
    /**
     * Lazy caches for the usable* getters, where 0 or less means not yet computed;
     * usableLongInches and usableShortInches hold the dpi of the matching axis.
     */
    public static float usableLongPx = 0.0f;
    public static float usableShortPx = 0.0f;
    public static float usableLongInches = 0.0f;
    public static float usableShortInches = 0.0f;
    public static float padStartPanelPct = 0.0f;
    public static float padEndPanelPct = 0.0f;
    public static boolean hasWindowOffset = false;
    /**
     * Layout size from the last swapLayoutDimensions call; resetMetrics leaves it unchanged so the
     * next measurement can be compared against it.
     */
    public static int layoutWidth = 0;
    public static int layoutHeight = 0;

    public static void swapLayoutDimensions() {
        // A rotated layout or a non-portrait orientation puts the long side on width; otherwise
        // the long side goes on height.
        if (LayoutConfig.rotatedLayout || !OrientationState.portrait) {
            layoutWidth = longSide;
            layoutHeight = shortSide;
            return;
        }
        layoutWidth = shortSide;
        layoutHeight = longSide;
    }

    public static boolean hasDimensionChange() {
        try {
            // A change needs a side to leave the ±11% band of isAspectMismatch, so 2400 against
            // 2280 (ratio 1.05) is not a change. Unmeasured sides give false, and while
            // layoutWidth is still 0 the ratio is infinite, so the first measurement counts as a
            // change.
            if (longSide != 0 && shortSide != 0) {
                if (LayoutConfig.rotatedLayout || !OrientationState.portrait) {
                    if (longSide != layoutWidth && isAspectMismatch(longSide, layoutWidth)) return true;
                    return shortSide != layoutHeight && isAspectMismatch(shortSide, layoutHeight);
                }
                if (longSide != layoutHeight && isAspectMismatch(longSide, layoutHeight)) return true;
                return shortSide != layoutWidth && isAspectMismatch(shortSide, layoutWidth);
            }
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

// ==================== GEOMETRY DETECTORS ====================

    public static boolean isWindowLargerThanDisplay(Activity activity) {
        // From API 30 this check is skipped and reports false.
        if (Build.VERSION.SDK_INT >= 30) return false;

        WindowManager vm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = vm.getDefaultDisplay();

        DisplayMetrics realMet = new DisplayMetrics();
        display.getRealMetrics(realMet);
        int realHeight = realMet.heightPixels;
        int realWidth = realMet.widthPixels;

        DisplayMetrics displayMet = new DisplayMetrics();
        display.getMetrics(displayMet);
        int displayHeight = displayMet.heightPixels;
        int displayWidth = displayMet.widthPixels;

        int widthDiff = realWidth - displayWidth;
        int heightDiff = realHeight - displayHeight;

        // True when the real display exceeds the app-visible metrics on either axis; for example,
        // real 1080x2400 against 1080x2280 gives heightDiff 120.
        return widthDiff > 0 || heightDiff > 0;
    }

    public static void updateMetrics(Activity activity) {
        try {
            // The boolean from measureScreen is dropped here, and an exception leaves whatever
            // fields were already set.
            measureScreen(activity);
            hasWindowOffset = isWindowLargerThanDisplay(activity);
        } catch (Exception e) {
            // ignore
        }
    }

    public static boolean isAspectMismatch(float layoutDim, float displayDim) {
        float ratio = layoutDim / displayDim;
        // A ratio outside [0.89, 1.11] is a mismatch: 1000/1080 ≈ 0.93 is not, while 1000/1200 ≈
        // 0.83 is.
        if (ratio < 0.89f) return true;
        return ratio > 1.11f;
    }

    public static float getUsableDiagonalInches() {
        // These two calls run for their side effect of filling the pixel and dpi caches before the
        // division. Pixels over dpi give inches per axis, and the result is their hypotenuse. With
        // nothing measured, both the pixels and the dpi are 0 and the quotient is NaN.
        getUsableLongPx();
        getShortSideLength();
        float wh = usableLongPx / usableLongInches;
        float ww = usableShortPx / usableShortInches;
        return (float) Math.sqrt(Math.pow(wh, 2) + Math.pow(ww, 2));
    }

    public static float getShortSideLength() {
        // In a rotated layout the usable short pixel count is scaled by 89.8/279.6; either way
        // getUsableShortPx fills its cache.
        return LayoutConfig.rotatedLayout ? getUsableShortPx() * 89.8f / 279.6f : getUsableShortPx();
    }

    public static float getUsableShortPx() {
        float sl = usableShortPx;
        // The value is computed only while the cache is 0 or less. A rotated layout takes the long
        // side less padEndTall at both ends, so 2400 - 2*188 = 2024.
        if (sl <= 0.0f) {
            if (LayoutConfig.rotatedLayout) {
                if (hasInsetOffset) {
                    sl = longSide - (padEndTall + padEndTall);
                    usableShortPx = sl;
                } else {
                    sl = longSide;
                    usableShortPx = sl;
                }
                usableShortInches = longSideDpi;
            } else {
                if (hasInsetOffset) {
                    sl = shortSide - (padStartNarrow + padStartNarrow);
                    usableShortPx = sl;
                } else {
                    sl = shortSide;
                    usableShortPx = sl;
                }
                usableShortInches = shortSideDpi;
            }
        }
        return sl;
    }

    public static float getUsableLongPx() {
        float sl = usableLongPx;
        // Mirrors getUsableShortPx. A rotated layout uses the short side less padStartTall twice;
        // otherwise it uses the long side less padEndWide twice (2400 - 2*240 = 1920), each paired
        // with the dpi of the same axis.
        if (sl <= 0.0f) {
            if (LayoutConfig.rotatedLayout) {
                if (hasInsetOffset) {
                    sl = shortSide - (padStartTall + padStartTall);
                    usableLongPx = sl;
                } else {
                    sl = shortSide;
                    usableLongPx = sl;
                }
                usableLongInches = shortSideDpi;
            } else {
                if (hasInsetOffset) {
                    sl = longSide - (padEndWide + padEndWide);
                    usableLongPx = sl;
                } else {
                    sl = longSide;
                    usableLongPx = sl;
                }
                usableLongInches = longSideDpi;
            }
        }
        return sl;
    }

    public static boolean measureScreen(Activity activity) {
        resetMetrics();
        try {
            WindowManager vm = activity.getWindowManager();
            boolean multiWindow;

            // API 30 and later use the current window bounds with resource dpi. Older versions use
            // the real display size outside multi-window mode, and fall back to getMetrics when a
            // dimension is still zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                multiWindow = activity.isInMultiWindowMode();
                Rect bounds = vm.getCurrentWindowMetrics().getBounds();
                displayHeight = bounds.height();
                displayWidth = bounds.width();
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                xDpi = dm.xdpi;
                yDpi = dm.ydpi;
                float gwi = displayWidth / xDpi;
                float ghi = displayHeight / yDpi;
                // Inches per axis are pixels over dpi; 1080/400 = 2.7 and 2400/400 = 6 give a
                // diagonal of about 6.58.
                diagonalInches = (float) Math.sqrt(Math.pow(gwi, 2) + Math.pow(ghi, 2));
            } else {
                Display display = vm.getDefaultDisplay();
                multiWindow = activity.isInMultiWindowMode();
                if (!multiWindow) {
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getRealMetrics(dm);
                    displayHeight = dm.heightPixels;
                    int h = displayHeight;
                    displayWidth = dm.widthPixels;
                    int w = displayWidth;
                    xDpi = dm.xdpi;
                    float xdpi = xDpi;
                    yDpi = dm.ydpi;
                    float gwi = w / xdpi;
                    float ghi = h / yDpi;
                    diagonalInches = (float) Math.sqrt(Math.pow(gwi, 2) + Math.pow(ghi, 2));
                }
                if (displayHeight == 0 || displayWidth == 0) {
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    displayHeight = dm.heightPixels;
                    int h = displayHeight;
                    displayWidth = dm.widthPixels;
                    int w = displayWidth;
                    xDpi = dm.xdpi;
                    float xdpi = xDpi;
                    yDpi = dm.ydpi;
                    float gwi = w / xdpi;
                    float ghi = h / yDpi;
                    diagonalInches = (float) Math.sqrt(Math.pow(gwi, 2) + Math.pow(ghi, 2));
                }
            }

            // In multi-window mode with a size that OrientationState.matchesOrientation rejects,
            // or when useWindowAxes is set, sides follow the axes per layout rotation; otherwise
            // the smaller dimension becomes the short side.
            if ((multiWindow && !OrientationState.matchesOrientation(displayHeight, displayWidth)) || OrientationState.useWindowAxes) {
                if (LayoutConfig.rotatedLayout) {
                    shortSide = displayWidth;
                    shortSideDpi = xDpi;
                    longSide = displayHeight;
                    longSideDpi = yDpi;
                } else {
                    shortSide = displayHeight;
                    shortSideDpi = yDpi;
                    longSide = displayWidth;
                    longSideDpi = xDpi;
                }
            } else if (displayHeight < displayWidth) {
                shortSide = displayHeight;
                shortSideDpi = yDpi;
                longSide = displayWidth;
                longSideDpi = xDpi;
            } else {
                shortSide = displayWidth;
                shortSideDpi = xDpi;
                longSide = displayHeight;
                longSideDpi = yDpi;
            }

            // A 6.58-inch screen with a 2400 px long side is class 0, and a 5.5-inch one is class
            // 1.
            if (diagonalInches < 4.0f || longSide < 850) {
                screenSizeClass = 2;
            } else if (diagonalInches < 6.0f || longSide < 1100) {
                screenSizeClass = 1;
            } else {
                screenSizeClass = 0;
            }

            float ly = (float) longSide / (float) shortSide;

            // This step pads toward a long/short ratio within [1.6, 1.7778]. For 2400x1080, ly ≈
            // 2.22 and the ideal long side is 1080*1.7778 = 1920, so padEndWide = (2400-1920)/2 =
            // 240 and padEndWidePct = 25. 1280x800 sits exactly at 1.6 and takes neither branch.
            if (ly < 1.6f) {
                float idealLandscapeWidth = longSide / 1.6f;
                float padding = (shortSide - idealLandscapeWidth) / 2.0f;
                // Adding 0.5 before the int cast rounds this positive padding to the nearest
                // pixel.
                padStartNarrow = (int) (padding + 0.5f);
                padStartNarrowPct = ((shortSide - idealLandscapeWidth) * 100) / idealLandscapeWidth;
                hasInsetOffset = true;
            } else if (ly > 1.7777778f) {
                float idealLandscapeWidth = shortSide * 1.7777778f;
                float padding = (longSide - idealLandscapeWidth) / 2.0f;
                padEndWide = (int) (padding + 0.5f);
                padEndWidePct = ((longSide - idealLandscapeWidth) * 100) / idealLandscapeWidth;
                hasInsetOffset = true;
            }

            float sy = (float) shortSide / (float) longSide;

            // The same approach is applied to short/long against [0.5333, 0.5926]. 1080/2400 =
            // 0.45 gives an ideal long side of 2025 and padEndTall = round(187.5) = 188; 800/1280
            // = 0.625 gives padStartTall = round((800-758.5)/2) = 21.
            if (sy < 0.53333336f) {
                float idealLongSideHeight = shortSide / 0.53333336f;
                float padding = (longSide - idealLongSideHeight) / 2.0f;
                padEndTall = (int) (padding + 0.5f);
                padEndTallPct = ((longSide - idealLongSideHeight) * 100) / idealLongSideHeight;
                hasInsetOffset = true;
            } else if (sy > 0.5925926f) {
                float idealShortSideWidth = longSide * 0.5925926f;
                float padding = (shortSide - idealShortSideWidth) / 2.0f;
                padStartTall = (int) (padding + 0.5f);
                padStartTallPct = ((shortSide - idealShortSideWidth) * 100) / idealShortSideWidth;
                hasInsetOffset = true;
            }

            float ls = (float) shortSide / (float) longSide;
            // For 1080x2400, ls = 0.45 takes this branch: idealPanelWidth = 1080/1.6 = 675, so
            // padStartPanel = round((2400-675)/2) = 863.
            if (ls < 1.6f) {
                float idealPanelWidth = shortSide / 1.6f;
                float P = (longSide - idealPanelWidth) / 2.0f;
                padStartPanel = (int) (P + 0.5f);
                padStartPanelPct = ((longSide - idealPanelWidth) * 100) / idealPanelWidth;
                hasPanelInset = true;
            } else if (ls > 1.7777778f) {
                float idealPanelHeight = longSide * 1.7777778f;
                float P = (shortSide - idealPanelHeight) / 2.0f;
                padEndPanel = (int) (P + 0.5f);
                padEndPanelPct = ((shortSide - idealPanelHeight) * 100) / idealPanelHeight;
                hasPanelInset = true;
            }
        } catch (Exception e) {
            // ignore
        }
        // hasDimensionChange must come before swapLayoutDimensions, since afterwards the layout
        // size equals the new sides and no change could be seen.
        boolean hasChange = hasDimensionChange();
        swapLayoutDimensions();
        return hasChange;
    }

    /**
     * Zeroing the usable* caches forces the getters to recompute; layoutWidth, layoutHeight and
     * hasWindowOffset are left untouched.
     */
    public static void resetMetrics() {
        displayWidth = 0;
        displayHeight = 0;
        yDpi = 0.0f;
        xDpi = 0.0f;
        longSide = 0;
        shortSide = 0;
        longSideDpi = 0.0f;
        shortSideDpi = 0.0f;
        diagonalInches = 0.0f;
        screenSizeClass = 0;
        hasInsetOffset = false;
        padStartNarrow = 0;
        padEndWide = 0;
        padStartNarrowPct = 0.0f;
        padEndWidePct = 0.0f;
        padStartTall = 0;
        padEndTall = 0;
        padStartTallPct = 0.0f;
        padEndTallPct = 0.0f;
        hasPanelInset = false;
        padStartPanel = 0;
        padEndPanel = 0;
        padStartPanelPct = 0.0f;
        padEndPanelPct = 0.0f;
        usableLongPx = 0.0f;
        usableShortPx = 0.0f;
        usableLongInches = 0.0f;
        usableShortInches = 0.0f;
    }
}
