package unnamed;

/**
 * Marks a track that plays MIDI.
 */
public interface MidiChannel {
}
