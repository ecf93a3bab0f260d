package unnamed;

/**
 * View of one bar of the song.
 */
public class BarView {
}
