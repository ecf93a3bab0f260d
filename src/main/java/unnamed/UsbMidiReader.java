package unnamed;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.SparseIntArray;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads and parses MIDI data from a USB device using a background reader thread.
 *
 * <p>All parsed MIDI events are dispatched to the associated {@link ParamChangeListener}.
 * It handles:
 * <ul>
 *   <li>Raw USB-MIDI packet assembly (4-byte USB event framing)</li>
 *   <li>System Exclusive reassembly across multiple USB packets</li>
 *   <li>RPN/NRPN state tracking with MSB/LSB pairing</li>
 * </ul>
 *
 * <p>USB-MIDI packet format (4 bytes each):
 * <pre>
 * Byte 0: [4 bits: cable number] [4 bits: code index number]
 * Byte 1: MIDI status / data byte 1
 * Byte 2: MIDI data byte 2
 * Byte 3: MIDI data byte 3
 * </pre>
 */
public final class UsbMidiReader implements SysexSink {

    /**
     * Incremented when a reader thread enters run and decremented when its receive loop ends.
     */
    public static int activeReaders = 0;

    public final ParamChangeListener handler;
    public final UsbConnectionInfo connection;
    public ReaderThread readerThread;

    /**
     * Creates a reader for the given USB MIDI connection and starts the background reader thread.
     *
     * @param connection the USB connection from which MIDI data will be read
     * @param handler    the listener that receives all parsed MIDI events
     */
    public UsbMidiReader(UsbConnectionInfo connection, ParamChangeListener handler) {
        this.connection = connection;
        this.handler = handler;
        // Both fields are assigned before the thread starts, so the thread always sees them set.
        startReader();
    }

    public void startReader() {
        // Only the first call creates a thread; later calls do nothing while readerThread is set.
        if (readerThread != null) return;
        this.readerThread = new ReaderThread();
        // Priority 8 is above Thread.NORM_PRIORITY (5) and below MAX_PRIORITY (10).
        this.readerThread.setPriority(8);
        this.readerThread.start();
    }

    /**
     * Closes the USB connection and signals the reader thread to stop, then
     * blocks until the reader thread has terminated.
     */
    public void close() {
        this.connection.close();
        // The thread checks this flag once per loop pass, and each read waits at most 100 ms.
        this.readerThread.stopRequested = true;
        // Interruptions are ignored and waiting continues. Calling this from the reader thread
        // itself would never return, because the thread stays alive while it waits.
        while (this.readerThread.isAlive()) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public final class ReaderThread extends Thread {
        public volatile boolean stopRequested = false;

        @Override
        public void run() {
            synchronized (UsbMidiReader.class) { activeReaders++; }
            UsbConnectionInfo conn = UsbMidiReader.this.connection;
            UsbDeviceConnection usbDeviceConnection = conn.deviceConnection;
            UsbEndpoint endpoint = conn.inputEndpoint;
            int maxPacketSize = endpoint.getMaxPacketSize();
            // USB packet receive buffer (single USB read).
            byte[] usbPacketBuffer = new byte[maxPacketSize];
            // Accumulation buffer — larger than one packet to hold an incomplete trailing packet.
            byte[] usbPacketAccumulatorBuffer = new byte[maxPacketSize * 2];
            // Complete 4-byte packets copied out of the accumulator for parsing.
            byte[] midiMessageBuffer = new byte[maxPacketSize * 2];
            // The handler is read once into a local for the life of the thread.
            ParamChangeListener handler = UsbMidiReader.getHandler(UsbMidiReader.this);
            // Per-cable SysEx reassembly buffers.
            ByteBuffer[] sysexBuffers = new ByteBuffer[16];
            for (int i = 0; i < 16; i++) {
                sysexBuffers[i] = new ByteBuffer();
            }

            // Per-cable RPN/NRPN state tracking (arrays are indexed by cable number 0-15).
            int[] paramState = new int[16];        // 0=none, 1=RPN, 2=NRPN
            int[] rpnMsbState = new int[16];       // Last received CC#101 (RPN MSB) value.
            int[] rpnLsbState = new int[16];       // Last received CC#100 (RPN LSB) value.
            int[] nrpnMsbState = new int[16];      // Last received CC#99 (NRPN MSB) value.
            int[] nrpnLsbState = new int[16];      // Last received CC#98 (NRPN LSB) value.
            SparseIntArray[] rpnMsbValues = new SparseIntArray[16];
            SparseIntArray[] rpnLsbValues = new SparseIntArray[16];
            SparseIntArray[] nrpnMsbValues = new SparseIntArray[16];
            SparseIntArray[] nrpnLsbValues = new SparseIntArray[16];
            for (int i = 0; i < 16; i++) {
                paramState[i] = 0;
                rpnMsbState[i] = 127;   // 127 = deselected.
                rpnLsbState[i] = 127;   // 127 = deselected.
                nrpnMsbState[i] = 127;
                nrpnLsbState[i] = 127;
                rpnMsbValues[i] = new SparseIntArray();
                rpnLsbValues[i] = new SparseIntArray();
                nrpnMsbValues[i] = new SparseIntArray();
                nrpnLsbValues[i] = new SparseIntArray();
            }
            int packetPreparedCount = 0; // Current fill level of the accumulator buffer.

            while (!stopRequested) {
                // Returns a negative count on timeout or error. The 100 ms timeout bounds how long
                // a stop request waits.
                int bytesRead = usbDeviceConnection.bulkTransfer(endpoint, usbPacketBuffer, usbPacketBuffer.length, 100);
                if (bytesRead > 0) {
                    // Append the newly received bytes to the accumulator.
                    System.arraycopy(usbPacketBuffer, 0, usbPacketAccumulatorBuffer, packetPreparedCount, bytesRead);
                    packetPreparedCount += bytesRead;
                } else {
                    continue; // Don't process zero-length or error reads.
                }

                // Fewer than 4 bytes stay in the accumulator until more arrive.
                if (packetPreparedCount >= 4) {
                    // Example: 10 accumulated bytes give 8 aligned bytes (two packets), and 2
                    // bytes are carried over.
                    int alignedBytes = (packetPreparedCount / 4) * 4;
                    // Copy the aligned (complete USB-MIDI packet) portion to the parse buffer.
                    System.arraycopy(usbPacketAccumulatorBuffer, 0, midiMessageBuffer, 0, alignedBytes);
                    int extraBytes = packetPreparedCount - alignedBytes;
                    if (extraBytes > 0) {
                        // Preserve the incomplete (< 4 byte) tail for the next iteration.
                        System.arraycopy(usbPacketAccumulatorBuffer, alignedBytes, usbPacketAccumulatorBuffer, 0, extraBytes);
                    } else {
                        extraBytes = 0;
                    }
                    packetPreparedCount = extraBytes; // Update accumulator fill level.
                    // Parse all complete 4-byte USB-MIDI packets in the aligned region.
                    for (int offset = 0; offset < alignedBytes; offset += 4) {
                        byte header = midiMessageBuffer[offset];
                        // Masking after the shift keeps the value in 0–15 even when header is
                        // negative as a signed byte, so it always indexes the 16-entry per-cable
                        // arrays.
                        int cableNumber = (int) ((byte) ((header >> 4) & 0xF)); // CN — which cable (0-15).
                        byte status = (byte) (header & 0xF); // CIN — code index number (message type).
                        // & 0xFF turns each signed byte into 0–255.
                        int dataByteOne = midiMessageBuffer[offset + 1] & 0xFF;
                        int dataByteTwo = midiMessageBuffer[offset + 2] & 0xFF;
                        int dataByteThree = midiMessageBuffer[offset + 3] & 0xFF;
                        // Dispatch based on the CIN code index.
                        switch (status) {
                            case 0: // Miscellaneous function codes.
                                handler.onMiscFunction(UsbMidiReader.this, cableNumber, dataByteOne, dataByteTwo, dataByteThree);
                                break;
                            case 1: // Cable event.
                                handler.onCableEvent(UsbMidiReader.this, cableNumber, dataByteOne, dataByteTwo, dataByteThree);
                                break;
                            case 2: // Two-byte System Common message.
                                handler.onSystemCommon(UsbMidiReader.this, cableNumber, new byte[]{(byte) dataByteOne, (byte) dataByteTwo});
                                break;
                            case 3: // Three-byte System Common message.
                                handler.onSystemCommon(UsbMidiReader.this, cableNumber, new byte[]{(byte) dataByteOne, (byte) dataByteTwo, (byte) dataByteThree});
                                break;
                            // Each cable reassembles independently. Bytes keep accumulating until
                            // one of the end codes 5–7 arrives on the same cable.
                            case 4: // SysEx starts or continues — append 3 data bytes to this cable's buffer.
                                sysexBuffers[cableNumber].write(dataByteOne);
                                sysexBuffers[cableNumber].write(dataByteTwo);
                                sysexBuffers[cableNumber].write(dataByteThree);
                                break;
                            case 5: // SysEx ends with 1 byte.
                                sysexBuffers[cableNumber].write(dataByteOne);
                                if (handler != null) {
                                    handler.onSystemExclusive(UsbMidiReader.this, cableNumber, sysexBuffers[cableNumber].toByteArray());
                                }
                                // Clearing after delivery makes the next SysEx on this cable start
                                // empty.
                                sysexBuffers[cableNumber].reset();
                                break;
                            case 6: // SysEx ends with 2 bytes.
                                sysexBuffers[cableNumber].write(dataByteOne);
                                sysexBuffers[cableNumber].write(dataByteTwo);
                                if (handler != null) {
                                    handler.onSystemExclusive(UsbMidiReader.this, cableNumber, sysexBuffers[cableNumber].toByteArray());
                                }
                                sysexBuffers[cableNumber].reset();
                                break;
                            case 7: // SysEx ends with 3 bytes.
                                sysexBuffers[cableNumber].write(dataByteOne);
                                sysexBuffers[cableNumber].write(dataByteTwo);
                                sysexBuffers[cableNumber].write(dataByteThree);
                                if (handler != null) {
                                    handler.onSystemExclusive(UsbMidiReader.this, cableNumber, sysexBuffers[cableNumber].toByteArray());
                                }
                                sysexBuffers[cableNumber].reset();
                                break;
                            case 8: // Note Off.
                                // The channel is the low nibble of the MIDI status byte.
                                int midiChannel = dataByteOne & 0xF;
                                handler.onNoteOff(UsbMidiReader.this, cableNumber, midiChannel, dataByteTwo, dataByteThree);
                                break;
                            case 9: // Note On (velocity 0 is treated as Note Off).
                                if (dataByteThree == 0) {
                                    handler.onNoteOff(UsbMidiReader.this, cableNumber, dataByteOne & 0xF, dataByteTwo, dataByteThree);
                                } else {
                                    handler.onNoteOn(UsbMidiReader.this, cableNumber, dataByteOne & 0xF, dataByteTwo, dataByteThree);
                                }
                                break;
                            case 10: // Polyphonic Key Pressure.
                                handler.onPolyphonicAftertouch(UsbMidiReader.this, cableNumber, dataByteOne & 0xF, dataByteTwo, dataByteThree);
                                break;
                            case 11: // Control Change — handles CC events and RPN/NRPN parameter construction.
                                int channel = dataByteOne & 0xF;
                                // Forward every CC event to the listener first.
                                handler.onControlChange(UsbMidiReader.this, cableNumber, channel, dataByteTwo, dataByteThree);
                                // Selection state is kept per cable, not per MIDI channel.
                                switch (dataByteTwo) {
                                    case 6: // CC#6: Data Entry MSB — stores the MSB and sends the combined 14-bit value.
                                        if (paramState[cableNumber] == 1) {
                                            // The parameter number is MSB << 7 | LSB, in the range
                                            // 0–16383. Example: MSB 0 and LSB 1 give parameter 1.
                                            int rpnNumber = ((rpnMsbState[cableNumber] & 127) << 7) | (rpnLsbState[cableNumber] & 127);
                                            int rpnMsb = dataByteThree & 127;
                                            rpnMsbValues[cableNumber].put(rpnNumber, rpnMsb);
                                            // The LSB last stored for this parameter is reused, or
                                            // 0 if none. Example: MSB 64 with no stored LSB sends
                                            // 8192.
                                            handler.onRpnMessage(UsbMidiReader.this, cableNumber, channel, rpnNumber, (rpnMsb << 7) | rpnLsbValues[cableNumber].get(rpnNumber, 0));
                                        } else if (paramState[cableNumber] == 2) {
                                            int nrpnNumber = ((nrpnMsbState[cableNumber] & 127) << 7) | (nrpnLsbState[cableNumber] & 127);
                                            int nrpnMsb = dataByteThree & 127;
                                            nrpnMsbValues[cableNumber].put(nrpnNumber, nrpnMsb);
                                            handler.onNrpnMessage(UsbMidiReader.this, cableNumber, channel, nrpnNumber, (nrpnMsb << 7) | nrpnLsbValues[cableNumber].get(nrpnNumber, 0));
                                        }
                                        break;
                                    case 38: { // CC#38: Data Entry LSB — stores the LSB and sends the combined 14-bit value.
                                        if (paramState[cableNumber] == 1) {
                                            int rpnNumber2 = ((rpnMsbState[cableNumber] & 127) << 7) | (rpnLsbState[cableNumber] & 127);
                                            // The MSB defaults to 0 if none has been stored for
                                            // this parameter yet.
                                            int rpnMsb2 = rpnMsbValues[cableNumber].get(rpnNumber2, 0);
                                            int rpnLsb = dataByteThree & 127;
                                            rpnLsbValues[cableNumber].put(rpnNumber2, rpnLsb);
                                            handler.onRpnMessage(UsbMidiReader.this, cableNumber, channel, rpnNumber2, (rpnMsb2 << 7) | rpnLsb);
                                        } else if (paramState[cableNumber] == 2) {
                                            int nrpnNumber2 = ((nrpnMsbState[cableNumber] & 127) << 7) | (nrpnLsbState[cableNumber] & 127);
                                            int nrpnMsb2 = nrpnMsbValues[cableNumber].get(nrpnNumber2, 0);
                                            int nrpnLsb2 = dataByteThree & 127;
                                            nrpnLsbValues[cableNumber].put(nrpnNumber2, nrpnLsb2);
                                            handler.onNrpnMessage(UsbMidiReader.this, cableNumber, channel, nrpnNumber2, (nrpnMsb2 << 7) | nrpnLsb2);
                                        }
                                        break;
                                    }
                                    // NRPN selection has no 127/127 deselect check, and it leaves
                                    // the stored RPN numbers unchanged.
                                    case 98: // CC#98: NRPN LSB select.
                                        nrpnLsbState[cableNumber] = dataByteThree & 127;
                                        paramState[cableNumber] = 2;
                                        break;
                                    case 99: // CC#99: NRPN MSB select.
                                        nrpnMsbState[cableNumber] = dataByteThree & 127;
                                        paramState[cableNumber] = 2;
                                        break;
                                    case 100: // CC#100: RPN LSB select.
                                        rpnLsbState[cableNumber] = dataByteThree & 127;
                                        // RPN is deselected only when both MSB and LSB are 127.
                                        // Before any CC#100 or CC#101, both start at 127.
                                        if (rpnMsbState[cableNumber] == 127 && rpnLsbState[cableNumber] == 127) {
                                            paramState[cableNumber] = 0; // Both 127 = RPN deselected.
                                        } else {
                                            paramState[cableNumber] = 1;
                                        }
                                        break;
                                    case 101: // CC#101: RPN MSB select.
                                        rpnMsbState[cableNumber] = dataByteThree & 127;
                                        if (rpnMsbState[cableNumber] == 127 && rpnLsbState[cableNumber] == 127) {
                                            paramState[cableNumber] = 0; // Both 127 = RPN deselected.
                                        } else {
                                            paramState[cableNumber] = 1;
                                        }
                                        break;
                                }
                                break;
                            case 12: // Program Change.
                                handler.onProgramChange(UsbMidiReader.this, cableNumber, dataByteOne & 0xF, dataByteTwo);
                                break;
                            case 13: // Channel Pressure.
                                handler.onChannelAftertouch(UsbMidiReader.this, cableNumber, dataByteOne & 0xF, dataByteTwo);
                                break;
                            case 14: // Pitch Bend Change.
                                // Pitch bend is 14 bits with the LSB first. The center is LSB 0
                                // and MSB 64, giving 8192.
                                handler.onPitchWheel(UsbMidiReader.this, cableNumber, dataByteOne & 0xF, dataByteTwo | (dataByteThree << 7));
                                break;
                            case 15: // Single Byte.
                                // The timestamp is taken at parse time, after the whole USB read
                                // has completed.
                                handler.onSingleByte(UsbMidiReader.this, cableNumber, dataByteOne, System.nanoTime());
                                break;
                        }
                    }
                }
            }
            // Decremented before the SysEx buffers are closed.
            synchronized (UsbMidiReader.class) { activeReaders--; }
            // Once the loop exits, close the SysEx buffers; stops at the first failure.
            for (int i = 0; i < 16; i++) {
                try {
                    OutputStream out = sysexBuffers[i];
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    return;
                }
            }
        }
    }

    public static ParamChangeListener getHandler(UsbMidiReader reader) {
        return reader.handler;
    }
}
