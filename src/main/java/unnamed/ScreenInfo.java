package unnamed;

/**
 * Screen facts measured by DisplayLayout.
 */
public abstract class ScreenInfo extends DisplayLayout {
    public static float getInches() {
        return DisplayLayout.diagonalInches;
    }
}
