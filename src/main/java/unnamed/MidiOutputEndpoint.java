/*
 * Turns the raw bytes a MIDI output port delivers into listener callbacks, each posted to a
 * handler on the given thread. onSend feeds the bytes one at a time to parse. Between calls parse
 * keeps the running status, a partial data buffer and a sysex buffer, so bytes must come in stream
 * order. Complete channel and system common messages pass through dispatch, which builds the
 * callback. close detaches the receiver and closes the port.
 */
package unnamed;

import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Listens to one output port of a MIDI device: parses the byte stream (running status, system
 * exclusive, realtime bytes between the others) and hands each message to the listener on the
 * device's handler thread. The port number is the message's cable.
 */
public class MidiOutputEndpoint extends MidiReceiver implements SysexSink {
    public final MidiOutputPort port;
    public final ParamChangeListener listener;
    public final Handler handler;
    public final int cable;
    /**
     * The status in force, 0 when none. It holds 0xF0 while a sysex is being gathered. A channel
     * status stays after its message, so later data bytes reuse it (running status).
     */
    private int status;
    private final int[] data = new int[2];
    private int count;
    private final ByteArrayOutputStream sysex = new ByteArrayOutputStream();

    public MidiOutputEndpoint(MidiOutputPort port, ParamChangeListener listener, HandlerThread thread) {
        this.port = port;
        this.listener = listener;
        this.handler = HandlerUtil.createHandler(thread.getLooper());
        this.cable = port.getPortNumber();
        port.connect(this);
    }

    @Override
    public void onSend(byte[] msg, int offset, int length, long timestamp) throws IOException {
        for (int i = offset; i < offset + length; i++) {
            // The mask turns the signed byte into 0..255, so the comparisons with 0x80 and above
            // hold.
            parse(msg[i] & 0xFF, timestamp);
        }
    }

    private void parse(int b, final long timestamp) {
        // Realtime bytes may arrive inside any message. Returning before status or count change
        // keeps the message in progress intact.
        if (b >= 0xF8) {
            final int realtime = b;
            handler.post(() -> listener.onSingleByte(this, cable, realtime, timestamp));
            return;
        }
        if (b == 0xF0) {
            sysex.reset();
            sysex.write(b);
            status = b;
            return;
        }
        // 0xF7 closes a sysex only when one was started. Otherwise it is handled as a plain status
        // byte below.
        if (b == 0xF7 && status == 0xF0) {
            sysex.write(b);
            final byte[] message = sysex.toByteArray();
            handler.post(() -> listener.onSystemExclusive(this, cable, message));
            status = 0;
            return;
        }
        // Any other status byte starts a new message and drops a partial one. 0xF6 carries no data
        // bytes, so it is dispatched at once.
        if (b >= 0x80) {
            status = b;
            count = 0;
            if (b == 0xF6) {
                dispatch(new int[0]);
            }
            return;
        }
        if (status == 0xF0) {
            sysex.write(b);
            return;
        }
        // Data bytes with no status in force are dropped.
        if (status == 0) {
            return;
        }
        // Example: 0x90 0x3C 0x40 fills two bytes and gives onNoteOn for note 60, velocity 64. A
        // following 0x3C 0x00 reuses 0x90 and, with velocity 0, gives onNoteOff.
        data[count++] = b;
        if (count == lengthOf(status)) {
            dispatch(count == 1 ? new int[]{data[0]} : new int[]{data[0], data[1]});
            count = 0;
        }
    }

    /** Data bytes that follow a status byte. */
    private static int lengthOf(int status) {
        int kind = status & 0xF0;
        if (kind == 0xC0 || kind == 0xD0 || status == 0xF1 || status == 0xF3) {
            return 1;
        }
        return 2;
    }

    private void dispatch(final int[] d) {
        // The status is copied because parse may change it before the posted code runs. System
        // statuses reset it, so running status never carries over from them.
        final int s = status;
        final int channel = s & 0x0F;
        if (s >= 0xF0) {
            status = 0;
        }
        handler.post(() -> {
            switch (s & 0xF0) {
                case 0x80: listener.onNoteOff(this, cable, channel, d[0], d[1]); break;
                case 0x90:
                    if (d[1] == 0) {
                        listener.onNoteOff(this, cable, channel, d[0], 0);
                    } else {
                        listener.onNoteOn(this, cable, channel, d[0], d[1]);
                    }
                    break;
                case 0xA0: listener.onPolyphonicAftertouch(this, cable, channel, d[0], d[1]); break;
                case 0xB0: listener.onControlChange(this, cable, channel, d[0], d[1]); break;
                case 0xC0: listener.onProgramChange(this, cable, channel, d[0]); break;
                case 0xD0: listener.onChannelAftertouch(this, cable, channel, d[0]); break;
                // The pitch value has 14 bits: d[0] is the low 7 bits and d[1] the high 7. For
                // example, 0x00 0x40 gives 8192.
                case 0xE0: listener.onPitchWheel(this, cable, channel, d[0] | (d[1] << 7)); break;
                default:
                    byte[] message = new byte[1 + d.length];
                    message[0] = (byte) s;
                    for (int i = 0; i < d.length; i++) {
                        message[i + 1] = (byte) d[i];
                    }
                    listener.onSystemCommon(this, cable, message);
                    break;
            }
        });
    }

    /**
     * The receiver is disconnected first, so onSend gets no more bytes once the port closes.
     */
    public void close() {
        port.disconnect(this);
        try {
            port.close();
        } catch (IOException ignored) {
        }
    }
}
