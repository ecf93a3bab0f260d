package unnamed;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/**
 * An open USB MIDI connection: the device connection and the endpoint MIDI input is read from.
 */
public class UsbConnectionInfo {
    public final UsbDeviceConnection deviceConnection;
    public final UsbEndpoint inputEndpoint;

    public UsbConnectionInfo(UsbDeviceConnection deviceConnection, UsbEndpoint inputEndpoint) {
        this.deviceConnection = deviceConnection;
        this.inputEndpoint = inputEndpoint;
    }

    public void close() {
        deviceConnection.close();
    }
}
