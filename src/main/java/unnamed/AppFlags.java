package unnamed;

/**
 * Edition and start-up flags of the app, reset each time the init screen is built.
 */
public abstract class AppFlags {
    public static boolean initialized;
    public static boolean flag;
    // the edition's mode: a synthesizer-only or a drum-only edition; the full studio has neither
    public static boolean synthesizerMode;
    public static boolean drumMode;

    public static void reset() {
        initialized = false;
        flag = false;
        synthesizerMode = false;
        drumMode = false;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean isSynthesizerMode() {
        return synthesizerMode;
    }

    public static boolean isDrumMode() {
        return drumMode;
    }

    /** The edition has channels only (synthesizer-only): the effect pages' track actions are off. */
    public static boolean isChannelsOnly() {
        return synthesizerMode;
    }

    /** The edition has tracks only (drum-only). */
    public static boolean isTracksOnly() {
        return drumMode;
    }

    public static boolean isActionDisabled() {
        return isChannelsOnly();
    }

    /** The panels use the compact layout (the panel's isCompact). */
    public static boolean isCompact() {
        return !SequencerEngine.largeLayout;
    }

    /** The tablet layout (three panes) is shown: a display of 7 inches or more. */
    public static boolean isTablet() {
        return AppSettings2.tabletMode;
    }

    /** A display of 6.5 inches or more that still gets the phone layout. */
    public static boolean isSmallTablet() {
        return DisplayLayout.diagonalInches >= 6.5f;
    }

    public static boolean isLargePhone() {
        return DisplayLayout.diagonalInches >= 5.5f;
    }

    /** xhdpi or denser. */
    public static boolean isHighDensity() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi
                >= android.util.DisplayMetrics.DENSITY_XHIGH;
    }

    /** The code an error dialog quotes for the exception: a number derived from its class name (0 for none). */
    public static int getErrorCode(Exception e) {
        return e == null ? 0 : e.getClass().getName().hashCode() & 0xFFFF;
    }

    /** A limited edition (synthesizer-only or drum-only): the mixer's row page button is off. */
    public static boolean isLimited() {
        return synthesizerMode || drumMode;
    }
}
