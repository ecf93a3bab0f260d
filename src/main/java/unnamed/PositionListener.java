package unnamed;

/**
 * Told when the playback position moves.
 */
public interface PositionListener {
    void onPositionChanged();
}
