package unnamed;

/**
 * Receives what the keys of the panel trigger: MIDI events and transport commands, and the
 * resets of levels and counters.
 */
public interface KeyListener {
    void sendMidiEvent(MidiTarget first, MidiTarget second, int type, int data1, int data2);

    void sendTransport(int command);

    void release();

    void resetLevels();

    void resetCounters();

    void addHandler(UiEvent uiEvent);
}
