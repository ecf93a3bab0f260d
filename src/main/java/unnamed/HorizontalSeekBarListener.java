package unnamed;

/**
 * The seek bar listener under the name some panels use for it.
 */
public abstract class HorizontalSeekBarListener extends SeekBarChangeListener {
}
