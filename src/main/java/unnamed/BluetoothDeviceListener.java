package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Told when a Bluetooth MIDI device is found, with the name to show for it.
 */
public interface BluetoothDeviceListener {
    void onDeviceFound(BluetoothDevice device, String chosenName);
}
