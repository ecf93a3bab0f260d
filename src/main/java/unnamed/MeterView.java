package unnamed;

/**
 * The level meter of one track.
 */
public class MeterView {
}
