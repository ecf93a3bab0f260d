package unnamed;

/**
 * The binding of a mute button to the panel.
 */
public class MuteButtonBinding {
}
