package unnamed;

/**
 * Sends MIDI messages to output devices. The device is the index of an output device; the channel
 * runs from 0 to 15.
 */
public interface MidiSender {

    void sendNoteOn(int device, int channel, int note, int velocity);

    void sendNoteOff(int device, int channel, int note, int velocity);

    /** The mode chooses how the controller is sent, as the engine's controllerMode setting says. */
    void sendController(int device, int channel, int controller, int value, int mode);

    void sendPolyPressure(int device, int channel, int note, int pressure);

    void sendProgramChange(int device, int channel, int program);

    void sendChannelPressure(int device, int channel, int pressure);

    /** A single-byte realtime message such as clock (248), start (250) or stop (252). */
    void sendRealtime(int device, int status);
}
