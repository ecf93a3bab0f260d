package unnamed;

import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;

import java.io.IOException;

/**
 * An open MIDI device session, delivered to Callback: the device, the endpoints listening to its
 * outputs (the app's MIDI input) and the receiver sending to its inputs (the app's MIDI output).
 */
public class Message2 implements TrackItem {
    public MidiDeviceInfo info;
    public MidiDevice device;
    public String name;
    public MidiOutputEndpoint[] outputs;
    public MidiInputReceiver receiver;

    /** Bluetooth carries MIDI more slowly than USB or a virtual device. */
    public boolean isSlowTransport() {
        return info != null && info.getType() == MidiDeviceInfo.TYPE_BLUETOOTH;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isInput() {
        return outputs != null;
    }

    @Override
    public boolean isOutput() {
        return receiver != null;
    }

    /** Closes the endpoints, the receiver and the device; a port that fails to close is skipped. */
    public void close() {
        if (outputs != null) {
            for (MidiOutputEndpoint output : outputs) {
                output.close();
            }
        }
        if (receiver != null) {
            receiver.close();
        }
        try {
            device.close();
        } catch (IOException ignored) {
        }
    }
}
