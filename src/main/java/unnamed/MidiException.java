package unnamed;

/**
 * Checked error raised by MIDI handling.
 */
public class MidiException extends Exception {
    public MidiException(String message) {
        super(message);
    }
}
