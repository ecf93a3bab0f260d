package unnamed;

/**
 * Where playback stands: the step that plays and whether playback is running.
 */
public class PlaybackState {
    public static int currentStep;
    public static boolean active;
}
