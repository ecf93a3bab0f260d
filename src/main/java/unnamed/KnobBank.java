package unnamed;

/**
 * A bank of knobs on a knob page.
 */
public class KnobBank {
}
