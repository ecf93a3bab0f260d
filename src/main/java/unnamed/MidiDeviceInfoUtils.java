/*
 * Reads a Bluetooth device, a USB device and a display name out of a MIDI device's property
 * bundle. The two device getters use the typed Parcelable lookup on API 33 and later, and an
 * untyped get with a cast on older releases. The name comes from the manufacturer and product
 * properties when either is present, falling back to the name property.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.media.midi.MidiDeviceInfo;
import android.os.Build;
import android.os.Bundle;

public abstract class MidiDeviceInfoUtils {

    public static BluetoothDevice getBluetoothDevice(MidiDeviceInfo midiDeviceInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return midiDeviceInfo.getProperties().getParcelable(MidiDeviceInfo.PROPERTY_BLUETOOTH_DEVICE,
                    BluetoothDevice.class);
        else {
            // On older releases a value of another type under the key yields null instead of a
            // ClassCastException, and a missing key also gives null.
            try {
                return (BluetoothDevice) midiDeviceInfo.getProperties().get(MidiDeviceInfo.PROPERTY_BLUETOOTH_DEVICE);
            } catch (ClassCastException e) {
                return null;
            }
        }
    }

    public static UsbDevice getUsbDevice(MidiDeviceInfo midiDeviceInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return midiDeviceInfo.getProperties().getParcelable(MidiDeviceInfo.PROPERTY_USB_DEVICE, UsbDevice.class);
        else {
            try {
                return (UsbDevice) midiDeviceInfo.getProperties().get(MidiDeviceInfo.PROPERTY_USB_DEVICE);
            } catch (ClassCastException e) {
                return null;
            }
        }

    }

    public static String getDeviceName(MidiDeviceInfo midiDeviceInfo) {
        Bundle props = midiDeviceInfo.getProperties();
        String manufacturer = props.getString(MidiDeviceInfo.PROPERTY_MANUFACTURER);
        String product = props.getString(MidiDeviceInfo.PROPERTY_PRODUCT);
        String name = props.getString(MidiDeviceInfo.PROPERTY_NAME);

        // Examples: manufacturer "Maker" with product "Synth" gives "Maker Synth"; product "Synth"
        // alone gives "<unknown brand> Synth"; neither gives the name property, which may itself
        // be null.
        if (manufacturer == null && product == null)
            return name;
        else if (manufacturer != null && product != null)
            return new StringBuilder(manufacturer).append(" ").append(product).toString();
        else if (manufacturer != null)
            return manufacturer + " <unknown model>";
        else if (product != null)
            return "<unknown brand> " + product;
        else
            return "<unknown brand & model>";
    }

}
