// Stand-in for the device's MIDI service (android.media.midi.IMidiManager) and a USB MIDI device
// plugged into it, for hosts with no MIDI service (Robolectric gives none): registered as the
// "midi" service, it lets android.media.midi.MidiManager and the app's device manager run on it.
// A device has one input and one output port; its output port is a named pipe (made with mkfifo)
// that send() writes packets into, one message at a time.
package standin;

import android.media.midi.IMidiDeviceListener;
import android.media.midi.IMidiDeviceOpenCallback;
import android.media.midi.IMidiDeviceServer;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MidiStandIn extends IMidiManager.Default {
    public final List<IMidiDeviceListener> listeners = new ArrayList<>();
    public final Map<Integer, Device> devices = new LinkedHashMap<>();

    @Override
    public MidiDeviceInfo[] getDevices() {
        MidiDeviceInfo[] infos = new MidiDeviceInfo[devices.size()];
        int i = 0;
        for (Device d : devices.values()) {
            infos[i++] = d.info;
        }
        return infos;
    }

    @Override
    public MidiDeviceInfo[] getDevicesForTransport(int transport) {
        return getDevices();
    }

    @Override
    public void registerListener(IBinder token, IMidiDeviceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(IBinder token, IMidiDeviceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void openDevice(IBinder token, MidiDeviceInfo info, IMidiDeviceOpenCallback callback) throws RemoteException {
        callback.onDeviceOpened(devices.get(info.getId()), new Binder());
    }

    /** Plugs the device in: the listeners are told. */
    public void plug(Device device) throws RemoteException {
        devices.put(device.info.getId(), device);
        for (IMidiDeviceListener l : new ArrayList<>(listeners)) {
            l.onDeviceAdded(device.info);
        }
    }

    public void unplug(Device device) throws RemoteException {
        devices.remove(device.info.getId());
        for (IMidiDeviceListener l : new ArrayList<>(listeners)) {
            l.onDeviceRemoved(device.info);
        }
    }

    public static class Device extends IMidiDeviceServer.Default {
        public final MidiDeviceInfo info;
        public FileOutputStream output;
        public FileInputStream outputReader;
        public FileOutputStream input;

        public Device(int id, String name) {
            Bundle properties = new Bundle();
            properties.putString(MidiDeviceInfo.PROPERTY_NAME, name);
            info = new MidiDeviceInfo(MidiDeviceInfo.TYPE_USB, id, 1, 1, new String[]{"in"}, new String[]{"out"},
                    properties, false, MidiDeviceInfo.PROTOCOL_UNKNOWN);
        }

        @Override
        public FileDescriptor openOutputPort(IBinder token, int port) {
            try {
                final File fifo = File.createTempFile("midi", ".fifo");
                fifo.delete();
                new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
                fifo.deleteOnExit();
                Thread writer = new Thread(() -> {
                    try {
                        output = new FileOutputStream(fifo);
                    } catch (IOException ignored) {
                    }
                });
                writer.start();
                outputReader = new FileInputStream(fifo);
                writer.join();
                return outputReader.getFD();
            } catch (IOException | InterruptedException e) {
                return null;
            }
        }

        @Override
        public FileDescriptor openInputPort(IBinder token, int port) {
            try {
                input = new FileOutputStream("/dev/null");
                return input.getFD();
            } catch (IOException e) {
                return null;
            }
        }

        /** The device plays a message: one data packet (type 1, the bytes, an 8-byte time). */
        public void send(byte... message) throws IOException {
            byte[] packet = new byte[message.length + 9];
            packet[0] = 1;
            System.arraycopy(message, 0, packet, 1, message.length);
            output.write(packet);
            output.flush();
        }

        @Override
        public void closePort(IBinder token) {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
