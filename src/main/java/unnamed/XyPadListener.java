package unnamed;

/**
 * The XY pad listener under the name some panels use for it.
 */
public abstract class XyPadListener extends XyPadChangeListener {
}
