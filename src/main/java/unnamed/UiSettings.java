package unnamed;

/**
 * User interface settings: whether new steps take their values from the step before, and the
 * tempo-to-slider conversion the level sliders use.
 */
public abstract class UiSettings {
    public static boolean autoInitSteps;

    /** The slider position of a tempo (bpm): tenths of a bpm above the lowest tempo, 20. */
    public static int toProgress(float tempo) {
        return AudioUtil.toProgress(tempo);
    }
}
