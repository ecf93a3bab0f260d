package unnamed;

/**
 * Locations of documents opened through a content provider.
 */
public abstract class DocumentUris {
    public static boolean isDocumentUri(String location) {
        return location != null && location.startsWith("content:");
    }
}
