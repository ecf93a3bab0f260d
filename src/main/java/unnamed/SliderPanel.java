package unnamed;

/**
 * A panel of sliders.
 */
public class SliderPanel {
}
