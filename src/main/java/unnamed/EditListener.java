package unnamed;

/**
 * Listens to edits of the pattern's page layout.
 */
public interface EditListener {
    void setPageCount(int count);

    void setPageLength(int length);
}
