package unnamed;

import android.graphics.Typeface;

/**
 * Settings of the running app, cleared when the audio is released.
 */
public abstract class AppSettings2 {
    public static String appVersion = "";
    // three panes in one screen on a large display, one page at a time on a phone
    public static boolean tabletMode;
    // the restricted edition: the note grid's mixer and FX edit entries are off
    public static boolean restrictedMode;
    // the restricted edition's flag and the compact (no side bar) layout under the mixer pages'
    // names; the full edition sets neither
    public static boolean restricted;
    public static boolean compactMode;
    // text colours of the buttons (index 0 normal, 1 the labels of framed panels) and of the grid
    // rows' key labels
    public static int[] textColors = {0xFFFFFFFF, 0xFFE0E0E0};
    public static int[] pressedTextColors = {0xFFFFD54F};
    public static int labelTextColor = 0xFFE0E0E0;
    public static int labelPressedTextColor = 0xFFFFD54F;
    public static int labelDisabledTextColor = 0xFF707070;
    // the step grid's colours: 1 and 2 the half-note rows (plain, shaded), 3 the active step,
    // 4 and 5 the full-note rows
    public static int[] gridColors = {0xFF202020, 0xFF2E3440, 0xFF3B4252, 0xFF5E81AC, 0xFF434C5E, 0xFF4C566A};
    public static Typeface gridTypeface = Typeface.DEFAULT_BOLD;
    public static int gridTypefaceStyle = Typeface.BOLD;
    // text colours of labelled buttons, lit, pressed, normal and disabled (index 2 the transport
    // and icon buttons), and the typeface of the track labels
    public static int[] activeColors = {0xFFFFD54F, 0xFFFFD54F, 0xFFFFD54F};
    public static int[] pressedColors = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};
    public static int[] normalColors = {0xFFE0E0E0, 0xFFE0E0E0, 0xFFE0E0E0};
    public static int[] disabledColors = {0xFF707070, 0xFF707070, 0xFF707070};
    // a button's normal text colours under the drum pads' name
    public static int[] secondaryTextColors = normalColors;
    // the same colours under the effect pages' names: a button's pressed, a toggle's checked and
    // the disabled text colours
    public static int[] buttonTextColors = pressedColors;
    public static int[] toggleTextColors = activeColors;
    public static int[] disabledTextColors = disabledColors;
    public static int[] modeColors = pressedColors;
    public static int[] multiMuteColors = activeColors;
    public static int[] shadowColors = disabledColors;
    // the pages' compact layout (no transport bar; the pattern selector leaves its side panel
    // out), off; under the effect pages' names
    public static boolean compactLayout;
    public static boolean simpleMode;
    public static Typeface typeface = Typeface.DEFAULT_BOLD;
    public static int typefaceStyle = Typeface.BOLD;
    // the name the dialogs and share texts give the app
    public static String appName = "Groovebox";

    public static void clear() {
        tabletMode = false;
    }

    /** Milliseconds rendered after an export's last step, so that its notes ring out. */
    public static int exportTail = 500;
    /** Milliseconds the tail fades out over (0: cut). */
    public static int exportFadeOut = 200;
    // the design's background colours (pane fill, window, pane border) and the buttons' frame
    // colours; restartPending is set while a relaunch is already on its way
    public static int[] bgColors = {0xFF202428, 0xFF181B1E, 0xFF50585F};
    public static int[] frameColors = {0xFF50585F, 0xFF50585F, 0xFF50585F};
    public static boolean restartPending;
    public static int maxMemoryMb = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));

    public static void setBgColor(int index, int color) {
        bgColors[index] = color;
    }

    /** Button colour set index: lit, pressed, normal, disabled and frame. */
    public static void setPanelColors(int index, int lit, int pressed, int normal, int disabled, int frame) {
        activeColors[index] = lit;
        pressedColors[index] = pressed;
        normalColors[index] = normal;
        disabledColors[index] = disabled;
        frameColors[index] = frame;
    }

    /** The grid colours. */
    public static void setExtraColor(int index, int color) {
        gridColors[index] = color;
    }

}
