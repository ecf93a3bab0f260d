package unnamed;

/**
 * One of the panel's sub pages, redrawn from the model on refresh.
 */
public interface SubPanel {
    void refresh(boolean full);
}
