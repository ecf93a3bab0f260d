package unnamed;

/**
 * The colour designs the settings offer: the app's own dark design, as the app starts with it,
 * and its inverted light design; and the preference keys their colours are stored under.
 */
public abstract class DesignTable {
    public static final String[] bgColorKeys = keys("bgColor");
    public static final String[] colorKeysA = keys("colorA");
    public static final String[] colorKeysB = keys("colorB");
    public static final String[] colorKeysC = keys("colorC");
    public static final String[] colorKeysD = keys("colorD");
    public static final String[] colorKeysE = keys("colorE");
    public static final String[] extraColorKeys = {"extraColor1:5", "extraColor2:5", "extraColor3:5", "extraColor4:5",
            "extraColor5:5", "extraColor6:5"};

    private static final ColorDesign DARK = current();
    private static final ColorDesign[] DESIGNS = {DARK, DARK.inverted("Light", 1)};

    static {
        DARK.name = "Dark";
    }

    private static String[] keys(String name) {
        return new String[]{name + "1:5", name + "2:5", name + "3:5"};
    }

    public static ColorDesign[] all() {
        return DESIGNS;
    }

    /** The design the app draws with now. */
    public static ColorDesign current() {
        ColorDesign d = new ColorDesign();
        d.designId = Assets.designId;
        d.invertedScheme = Assets.invertedScheme;
        d.bgImagePath = DrawableFactory2.backgroundImagePath;
        d.bgFilterColorAdd = DrawableFactory2.backgroundColor;
        d.bgColors = AppSettings2.bgColors.clone();
        d.colorsA = AppSettings2.activeColors.clone();
        d.colorsB = AppSettings2.pressedColors.clone();
        d.colorsC = AppSettings2.normalColors.clone();
        d.colorsD = AppSettings2.disabledColors.clone();
        d.colorsE = AppSettings2.frameColors.clone();
        d.extraColors = AppSettings2.gridColors.clone();
        d.fgAlpha = Assets.fgAlpha;
        d.filterColorAdd = Assets.filterColorAdd;
        return d;
    }

    /** The design's place in all(), or -1. */
    public static int indexOf(ColorDesign design) {
        for (int i = 0; i < DESIGNS.length; i++) {
            if (DESIGNS[i].designId == design.designId) {
                return i;
            }
        }
        return -1;
    }
}
