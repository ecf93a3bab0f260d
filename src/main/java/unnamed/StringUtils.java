package unnamed;

/**
 * Text helpers for names shown in small labels: shortening with an ellipsis and the full
 * one-line form for tool tips.
 */
public class StringUtils {
    /**
     * Text longer than maxLength is cut so that it plus the ellipsis is maxLength long:
     * ("Grand Piano", 8, "..") gives "Grand ..". Shorter text is returned as it is.
     */
    public static String ellipsize(String text, int maxLength, String ellipsis) {
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength - ellipsis.length()) + ellipsis;
    }

    /**
     * The whole text on one line: line breaks become spaces.
     */
    public static String toFullText(String text) {
        return text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }

    /** As ellipsize; null stays null. */
    public static String truncate(String text, int maxLength, String ellipsis) {
        return text == null ? null : ellipsize(text, maxLength, ellipsis);
    }
}
