package unnamed;

/**
 * A panel of values whose sub mode picks which of them it shows.
 */
public class ValuePanel {
    public int subMode;

    public void setSubMode(int subMode) {
        this.subMode = subMode;
    }
}
