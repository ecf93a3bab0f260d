package unnamed;

/**
 * A row of sliders.
 */
public class SliderRow {
}
