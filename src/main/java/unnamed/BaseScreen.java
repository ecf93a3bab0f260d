package unnamed;

/**
 * A screen shown as a page of the main screen.
 */
public abstract class BaseScreen extends CancelListener {
    /**
     * Whether the screen shows a panel over its content; screens with panels say so.
     */
    public boolean hasOpenPanel() {
        return false;
    }
}
