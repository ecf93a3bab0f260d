package unnamed;

/**
 * Receives the MIDI input that a reader parses, one callback per kind of message. The first
 * argument is the source, the second the USB cable number, then the channel and data bytes.
 * Readers call the methods named after the MIDI message kinds (onNoteOn, onControlChange, ...);
 * each passes its message on to the callback that implementations override.
 */
public interface ParamChangeListener {

    /** Code index 0, miscellaneous function: the three raw bytes of the packet. */
    void onPortEvent(Message3 source, int cable, int byte1, int byte2, int byte3);

    /** Code index 1, cable event: the three raw bytes of the packet. */
    void onMessage(Message3 source, int cable, int byte1, int byte2, int byte3);

    /** A system common message or a complete system exclusive message, status byte included. */
    void onPortData(Message3 source, int cable, byte[] data);

    /** Raw MIDI bytes with the count of bytes that were read into the buffer. */
    void onMidiData(MidiMessage source, int count, byte[] data);

    void onTouchInput(Message3 source, int cable, int channel, int note, int velocity);

    void onCommand(Message3 source, int cable, int channel, int note, int velocity);

    void onDragTick(Message3 source, int cable, int channel, int note, int pressure);

    void onInputEvent(Message3 source, int cable, int channel, int controller, int value);

    void onParamChange(ParamSource source, int cable, int channel, int number, int value);

    void onControlMessage(Message3 source, int cable, int channel, int number, int value);

    void onPadReleased(Message3 source, int cable, int channel, int program);

    void onPointerMove(SysexSink source, int cable, int channel, int pressure);

    void onDragStart(Message3 source, int cable, int channel, int amount);

    void onMidiRealtime(Message3 source, int cable, int status, long timeStamp);

    default void onMiscFunction(SysexSink source, int cable, int byte1, int byte2, int byte3) {
        onPortEvent(source, cable, byte1, byte2, byte3);
    }

    default void onCableEvent(SysexSink source, int cable, int byte1, int byte2, int byte3) {
        onMessage(source, cable, byte1, byte2, byte3);
    }

    default void onSystemCommon(SysexSink source, int cable, byte[] data) {
        onPortData(source, cable, data);
    }

    default void onSystemExclusive(SysexSink source, int cable, byte[] data) {
        onPortData(source, cable, data);
    }

    default void onNoteOff(SysexSink source, int cable, int channel, int note, int velocity) {
        onTouchInput(source, cable, channel, note, velocity);
    }

    default void onNoteOn(SysexSink source, int cable, int channel, int note, int velocity) {
        onCommand(source, cable, channel, note, velocity);
    }

    default void onPolyphonicAftertouch(SysexSink source, int cable, int channel, int note, int pressure) {
        onDragTick(source, cable, channel, note, pressure);
    }

    default void onControlChange(SysexSink source, int cable, int channel, int controller, int value) {
        onInputEvent(source, cable, channel, controller, value);
    }

    /** RPN number and its 14-bit value. */
    default void onRpnMessage(SysexSink source, int cable, int channel, int number, int value) {
        onParamChange(source, cable, channel, number, value);
    }

    /** NRPN number and its 14-bit value. */
    default void onNrpnMessage(SysexSink source, int cable, int channel, int number, int value) {
        onControlMessage(source, cable, channel, number, value);
    }

    default void onProgramChange(SysexSink source, int cable, int channel, int program) {
        onPadReleased(source, cable, channel, program);
    }

    default void onChannelAftertouch(SysexSink source, int cable, int channel, int pressure) {
        onPointerMove(source, cable, channel, pressure);
    }

    /** The 14-bit pitch wheel value, 8192 at the centre. */
    default void onPitchWheel(SysexSink source, int cable, int channel, int amount) {
        onDragStart(source, cable, channel, amount);
    }

    /** A single-byte message (a realtime status byte) and the time it arrived, in nanoseconds. */
    default void onSingleByte(SysexSink source, int cable, int status, long timeStamp) {
        onMidiRealtime(source, cable, status, timeStamp);
    }
}
