package unnamed;

/**
 * Screen facts measured by DisplayLayout.
 */
public abstract class ScreenInfo {
    public static float getInches() {
        return DisplayLayout.diagonalInches;
    }
}
