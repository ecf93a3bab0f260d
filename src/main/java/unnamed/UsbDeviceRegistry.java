package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Names of the USB devices MidiManager has reported, so the app's own USB MIDI driver leaves them
 * alone.
 */
public abstract class UsbDeviceRegistry {
    public static final Set<String> names = new HashSet<>();

    public static synchronized void add(String deviceName) {
        names.add(deviceName);
    }

    public static synchronized void remove(String deviceName) {
        names.remove(deviceName);
    }
}
