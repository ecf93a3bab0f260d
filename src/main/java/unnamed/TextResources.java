package unnamed;

/**
 * Texts built for the dialogs: an index shown in a radix, with upper-case digits; the labels of
 * tracks, MIDI channels and slots.
 */
public abstract class TextResources {
    public static String formatIndex(int index, int radix) {
        return NumberText.format(index, radix);
    }

    /** The number shown for an index: counted from 1. */
    public static String shortText(int index) {
        return String.valueOf(index + 1);
    }

    /** A sample (drum) track: "T1". */
    public static String text(int index) {
        return "T" + shortText(index);
    }

    /** A MIDI (synth) track: "VT1". */
    public static String textAlt(int index) {
        return "VT" + shortText(index);
    }

    /** A MIDI channel: "Ch 1". */
    public static String label(int index) {
        return "Ch " + shortText(index);
    }

    /** A slot in banks of perBank slots: bank letter and place in the bank, "A-01". */
    public static String paddedText(int index, int perBank) {
        return (char) ('A' + index / perBank) + "-" + String.format(java.util.Locale.US, "%02d", index % perBank + 1);
    }
}
