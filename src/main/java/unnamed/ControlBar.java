package unnamed;

/**
 * Bar of transport controls.
 */
public class ControlBar {
}
