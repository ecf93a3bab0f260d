package unnamed;

/**
 * Follows the sequencer as it plays: the play position and the step it is on, notes as they are
 * played, mode changes, the stop of playback, and MIDI output keys that go away.
 */
public interface PageListener {

    void onPlayPosition(int position);

    void onStepChanged(int step);

    /** A note on (on true) or off; immediate notes are reported with time 0. */
    void onNoteEvent(int index, byte note, boolean on, boolean immediate);

    void onModeChange(int mode);

    void onStop();

    /** The MIDI output key is no longer available. */
    void detachPanel(Key key);
}
