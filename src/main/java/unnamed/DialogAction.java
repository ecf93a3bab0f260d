package unnamed;

/**
 * What a confirmation dialog does for one of its buttons.
 */
public interface DialogAction {
    void perform();
}
