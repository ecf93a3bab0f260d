package unnamed;

/**
 * Where a track's MIDI goes: an output device and a channel. The MIDI clock goes to one shared
 * device, clockDevice.
 */
public class MidiTarget {
    /** The output device that receives the MIDI clock, or -1 for none. */
    public static int clockDevice = -1;

    /** The output device, or -1 while none is chosen. */
    public int device = -1;
    public int channel;

    public static boolean clockAvailable() {
        return clockDevice >= 0;
    }

    public boolean isActive() {
        return device >= 0;
    }

    public int getDevice() {
        return device;
    }

    public boolean sameDevice(MidiTarget other) {
        return other.device == device;
    }
}
