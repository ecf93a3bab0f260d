package unnamed;

/**
 * The song as the sequencer page reads it, with its mute state.
 */
public class Tracker extends SongData {
}
