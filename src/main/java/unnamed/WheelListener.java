package unnamed;

/**
 * The wheel listener under the name some panels use for it.
 */
public abstract class WheelListener extends WheelChangeListener {
}
