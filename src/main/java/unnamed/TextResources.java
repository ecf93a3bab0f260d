package unnamed;

/**
 * Texts built for the dialogs: an index shown in a radix, with upper-case digits.
 */
public abstract class TextResources {
    public static String formatIndex(int index, int radix) {
        return NumberText.format(index, radix);
    }
}
