package unnamed;

import android.media.midi.MidiInputPort;
import android.media.midi.MidiReceiver;

import java.io.IOException;

/**
 * Sends the app's MIDI output to every input port of a device, in blocks of at most blockSize
 * bytes; a port that fails to take a block is skipped for that block.
 */
public class MidiInputReceiver extends MidiReceiver {
    public final MidiInputPort[] ports;
    public final int blockSize;

    public MidiInputReceiver(MidiInputPort[] ports, int blockSize) {
        this.ports = ports;
        this.blockSize = blockSize;
    }

    @Override
    public void onSend(byte[] msg, int offset, int count, long timestamp) {
        for (int start = offset; start < offset + count; start += blockSize) {
            int length = Math.min(blockSize, offset + count - start);
            for (MidiInputPort port : ports) {
                try {
                    port.send(msg, start, length, timestamp);
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void close() {
        for (MidiInputPort port : ports) {
            try {
                port.close();
            } catch (IOException ignored) {
            }
        }
    }
}
