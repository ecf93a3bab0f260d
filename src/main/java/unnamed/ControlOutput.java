package unnamed;

/**
 * A view that shows the recording state and the last note played.
 */
public interface ControlOutput {
    void setRecording(boolean recording);

    void showNote(byte note);
}
