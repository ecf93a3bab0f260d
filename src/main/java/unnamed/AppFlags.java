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

    /** The full studio: neither the synthesizer-only nor the drum-only edition. */
    public static boolean isVariantA() {
        return !synthesizerMode && !drumMode;
    }

    /** The drum-only edition. */
    public static boolean isVariantB() {
        return drumMode && !synthesizerMode;
    }

    /** The synthesizer-only edition. */
    public static boolean isVariantC() {
        return synthesizerMode;
    }

    /** Slot names (pattern slots) are shown: the full studio's pattern sets. */
    public static boolean showSlotNames() {
        return isVariantA();
    }

    /** MIDI pattern export can split a pattern by its pages: the full studio. */
    public static boolean supportsPatternExport() {
        return isVariantA();
    }

    /** The MIDI settings the edition has: 0 full, 1 drum (no note channels), 2 synthesizer (no drum map). */
    public static int getMidiMode() {
        return isVariantA() ? 0 : isVariantB() ? 1 : 2;
    }

    /** The sampler (drum tracks): every edition but the synthesizer-only one. */
    public static boolean hasSampler() {
        return !synthesizerMode;
    }

    /** The synthesizer: every edition but the drum-only one. */
    public static boolean hasSynth() {
        return !drumMode;
    }

    public static boolean hasDrumDevice() { return hasSampler(); }
    public static boolean hasSynthDevice() { return hasSynth(); }
    public static boolean hasArranger() { return !synthesizerMode && !drumMode; }
    public static boolean hasEffects() { return true; }
    public static boolean hasMixer() { return true; }
    public static boolean supportsBpmAutomation() { return hasArranger(); }
    public static boolean isCompactLayout() { return isCompact(); }

    /** The restricted edition (AppSettings2.restrictedMode). */
    public static boolean isRestrictedEdition() {
        return AppSettings2.restrictedMode;
    }

    /** The panel's extended editing is on; the MIDI track dialog then offers its range tab. */
    public static boolean isExtendedMode() {
        return Engine.session instanceof SequencerPanel && ((SequencerPanel) Engine.session).extendedMode;
    }

    /** The extended version (the full studio): the track copy dialog offers its copy targets. */
    public static boolean isExtendedVersion() {
        return isVariantA();
    }

    /** A limited edition (synthesizer-only or drum-only): the mixer's row page button is off. */
    public static boolean isLimited() {
        return synthesizerMode || drumMode;
    }
}
