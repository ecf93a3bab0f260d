package unnamed;

/**
 * Receives the notes that touches on the pads play.
 */
public interface TouchListener {
    void queueNoteEvent(int subVoiceIndex, byte pitch, byte velocity, boolean isActive);
}
