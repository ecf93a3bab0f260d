package unnamed;

/**
 * The drum pads page's grid: the pads on a page (6, 12 or 24; the panel's columns) and whether
 * the mode button steps straight to the next mode (else it opens the mode dialog).
 */
public abstract class GridConfig {
    public static int channelsPerPage = AppSettings3.columns;
    public static boolean cycleModeOnClick = AppSettings3.cycleModesDirectly;
}
