package unnamed;

/**
 * A queued sequencer event and the track it belongs to.
 */
public class SeqEvent {
    public int track;
}
